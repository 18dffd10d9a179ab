/*
 * Fixed catalogue of status codes and Chinese messages that payment results carry; each constant
 * pairs a four-character code string with its text, and no two constants share a code. The leading
 * digit groups them: 9 and 0000 for system results, 8 for order payment states, then 1 to 5 for
 * pay, query, cancel, refund and refund-query outcomes. Within groups 1 to 5, x001 is always the
 * timeout code and x999 the general failure where one exists.
 */
package com.af.v4.system.common.payment.enums;

public enum PaymentStatus {
    //系统常用提示语
    PAY_SUCCESS("0000", "交易成功"),
    PAY_FAIL("9999", "交易失败"),
    COMMUNICATION_FAIL("9998", "通信失败"),
    /**
     * AbstractPaymentHandler throws with this code on a bad reply signature but catches it itself,
     * so its methods return the operation's fail code instead.
     */
    VERIFY_SIGN_FAIL("9997", "验签失败"),
    CONNECT_TIME_OUT("9996", "交易超时"),
    SIGN_FAIL("9995", "签名失败"),
    INVALID_CONNECTION_METHOD_OR_BANK_NAME("9994", "无效的对接方式或银行名称"),
    INVALID_ORGNAME("9993", "无效的分公司名称"),

    //支付相关常用提示语
    REFUND_FOR_PAYMENT("8889", "转入退款"),
    SUCCESS_FOR_PAYMENT("8888", "支付成功"),
    CANCEL_FOR_PAYMENT("8887", "订单无效"),
    PAYMENT_IN_PROGRESS("8886", "支付中"),
    NOT_FOR_PAYMENT("8885", "未支付"),
    FAIL_FOR_PAYMENT("8884", "支付失败"),
    ORDER_BEEN_CLOSED("8883", "订单已关闭"),

    //支付相关提示语
    PAY_ORDER_TIMEOUT("1001", "支付订单处理超时，请稍候重试"),
    PAY_ORDER_FAILURE("1002", "支付处理失败，请稍后重试"),
    PAY_ORDER_BUILD_REQUEST_PARAM_ERROR("1003", "构建支付订单请求参数异常"),
    PAY_ORDER_BUILD_RESPONSE_PARAM_ERROR("1004", "构建支付订单返回参数异常"),
    PAY_ORDER_ERROR("1500", "支付订单请求异常！"),

    //查询订单相关提示语
    QUERY_ORDER_TIMEOUT("2001", "查询订单支付状态处理超时，请稍候重试"),
    QUERY_ORDER_BUILD_REQUEST_PARAM_ERROR("2002", "构建查询订单支付状态请求参数异常"),
    QUERY_ORDER_BUILD_RESPONSE_PARAM_ERROR("2003", "构建查询订单支付状态返回参数异常"),
    QUERY_ORDER_FAIL("2999", "查询订单支付状态失败，请稍候重试"),

    //撤销订单相关提示语
    CANCEL_ORDER_TIMEOUT("3001", "撤销订单处理超时，请稍候重试"),
    CANCEL_ORDER_BUILD_REQUEST_PARAM_ERROR("3002", "构建撤销订单请求参数异常"),
    CANCEL_ORDER_BUILD_RESPONSE_PARAM_ERROR("3003", "构建撤销订单返回参数异常"),
    CANCEL_ORDER_SUCCESS("3888", "撤销成功"),
    CANCEL_ORDER_FAIL("3999", "撤销失败"),

    //退款相关提示语
    REFUND_TIMEOUT("4001", "退款处理超时，请稍候重试"),
    REFUND_BUILD_REQUEST_PARAM_ERROR("4002", "构建退款请求参数异常"),
    REFUND_BUILD_RESPONSE_PARAM_ERROR("4003", "构建退款返回参数异常"),
    REFUND_REQUEST_SUCCESS("4889", "退款申请成功"),
    REFUND_SUCCESS("4888", "退款成功"),
    REFUND_FAIL("4999", "退款失败"),
    REFUND_REQUEST_FAIL("4998", "退款申请失败"),
    REFUND_PROCESSING("4887", "退款中"),
    REFUND_CHANGE("4866", "转入代发-无法通过接口退款，只能人工处理"),

    //查询退款相关提示语
    QUERY_REFUND_TIMEOUT("5001", "退款状态查询处理超时，请稍候重试"),
    QUERY_REFUND_BUILD_REQUEST_PARAM_ERROR("5002", "构建退款状态查询请求参数异常"),
    QUERY_REFUND_BUILD_RESPONSE_PARAM_ERROR("5003", "构建退款状态查询返回参数异常"),
    QUERY_REFUND_SUCCESS("5888", "退款状态查询成功"),
    /**
     * Returned by AbstractPaymentHandler.queryRefundStatus for any failure; the other operations
     * there use PAY_FAIL, QUERY_ORDER_FAIL, CANCEL_ORDER_FAIL and REFUND_FAIL.
     */
    QUERY_REFUND_FAIL("5999", "退款状态查询失败"),
    ;

    /**
     * 枚举编码
     */
    private final String code;

    /**
     * 枚举描述
     */
    private final String message;

    /**
     * Codes are strings, so leading zeros as in 0000 are kept.
     */
    PaymentStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
