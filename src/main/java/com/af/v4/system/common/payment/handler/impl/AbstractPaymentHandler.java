/*
 * Runs five gateway operations as template methods that pass the caller's request and the
 * paymentConfig JSON through subclass hooks. The reqParams object built by the first hook is the
 * one signRequest gets and executePaymentRequest sends, so signing has to write into that object,
 * since signRequest returns nothing. The reply JSON goes to verifyResponseSign and then to the
 * matching process hook, which fills the response created up front. The class keeps no instance
 * state, and any exception becomes the operation's own fail code in the returned response.
 */
package com.af.v4.system.common.payment.handler.impl;

import com.af.v4.system.common.payment.dto.CancelPaymentRequest;
import com.af.v4.system.common.payment.dto.CancelPaymentResponse;
import com.af.v4.system.common.payment.dto.PaymentOrderRequest;
import com.af.v4.system.common.payment.dto.PaymentOrderResponse;
import com.af.v4.system.common.payment.dto.QueryPaymentStatusRequest;
import com.af.v4.system.common.payment.dto.QueryPaymentStatusResponse;
import com.af.v4.system.common.payment.dto.QueryRefundStatusRequest;
import com.af.v4.system.common.payment.dto.QueryRefundStatusResponse;
import com.af.v4.system.common.payment.dto.RefundPaymentRequest;
import com.af.v4.system.common.payment.dto.RefundPaymentResponse;
import com.af.v4.system.common.payment.enums.PaymentStatus;
import com.af.v4.system.common.payment.exceptions.PaymentException;
import com.af.v4.system.common.payment.handler.PaymentHandler;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象支付接口处理类
 *
 * <p>
 * 这是一个通用的支付接口。
 * 这个抽象类为创建支付订单、取消订单、查询订单状态、退款和查询退款状态提供了标准实现。
 * 具体支付渠道的实现类将继承此抽象类，并实现其中的特定方法，以适应不同的支付渠道。
 * </p>
 *
 * <p>
 * 子类应实现构建请求参数和处理返回结果的方法，以确保与特定支付网关的兼容性。
 * </p>
 *
 * <p>
 * Each public operation is final and runs the same fixed sequence: build params, sign, send,
 * verify the reply signature, then fill the response. Subclasses supply only those steps and
 * cannot reorder them.
 * </p>
 */
public abstract class AbstractPaymentHandler implements PaymentHandler {

    /**
     * Static and keyed to this abstract class, so every subclass logs under the
     * AbstractPaymentHandler name rather than its own.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPaymentHandler.class);

    /**
     * 创建支付订单
     *
     * @param req 支付订单的请求参数
     * @param paymentConfig 支付网关的配置参数
     * @return 支付订单响应
     */
    @Override
    public final PaymentOrderResponse paymentOrder(PaymentOrderRequest req, JSONObject paymentConfig) {
        LOGGER.info("开始执行支付请求！");
        // Created before the try so the catch can fill and return the same object; exceptions from
        // the hooks become a PAY_FAIL response instead of propagating.
        PaymentOrderResponse response = new PaymentOrderResponse();

        // One catch covers every step, from building params to filling the response, so a failure
        // anywhere ends in the same PAY_FAIL result.
        try {
            // 1. 根据请求参数和支付配置参数构建请求参数
            JSONObject reqParams = buildPayOrderRequestParams(req, paymentConfig);
            // 2. 对请求参数进行签名，确保请求的完整性和安全性
            signRequest(reqParams, paymentConfig);
            // 3. 执行支付请求，获取支付网关返回的响应
            JSONObject payOrderRes = executePaymentRequest(reqParams, paymentConfig);
            // 4. 验证响应的签名，确保响应内容未被篡改
            if (!verifyResponseSign(payOrderRes, paymentConfig)) {
                // Thrown only to reach the catch below: callers see PAY_FAIL rather than
                // VERIFY_SIGN_FAIL, and processPayOrderResponse never runs on an unverified reply.
                throw new PaymentException(PaymentStatus.VERIFY_SIGN_FAIL.getCode(), PaymentStatus.VERIFY_SIGN_FAIL.getMessage(), req.toString());
            }
            // 5. 处理响应结果，并将结果填充到 PaymentOrderResponse 对象中
            processPayOrderResponse(response, req, payOrderRes);
        } catch (Exception e) {
            LOGGER.error("支付失败: 请求报文={}, 异常信息={}", req, e.getMessage());
            // 设置响应中的错误信息
            response.setCode(PaymentStatus.PAY_FAIL.getCode());
            // Only code, message and requestJson are set here; any other fields the process hook
            // wrote before throwing stay on the returned response.
            response.setMessage(PaymentStatus.PAY_FAIL.getMessage());
            // req.toString() must produce JSON object text: org.json's JSONObject(String) throws
            // JSONException otherwise, and that exception, or a NullPointerException for a null
            // req, leaves the method from inside this catch.
            response.setRequestJson(new JSONObject(req.toString()));
        }
        // On success the code and message are whatever processPayOrderResponse wrote; its return
        // value is discarded, so it has to fill this object in place.
        return response;
    }

    /**
     * 查询订单支付状态
     *
     * @param req 查询支付状态的请求参数
     * @param paymentConfig 支付网关的配置参数
     * @return 查询订单支付状态响应
     */
    @Override
    public final QueryPaymentStatusResponse queryPaymentStatus(QueryPaymentStatusRequest req, JSONObject paymentConfig) {
        LOGGER.info("开始执行查询订单支付状态请求！");
        QueryPaymentStatusResponse response = new QueryPaymentStatusResponse();

        try {
            // 1. 根据请求参数和支付配置参数构建请求参数
            JSONObject reqParams = buildQueryPaymentStatusRequestParams(req, paymentConfig);
            // 2. 对请求参数进行签名，确保请求的完整性和安全性
            signRequest(reqParams, paymentConfig);
            // 3. 执行支付请求，获取支付网关返回的响应
            JSONObject queryPaymentRes = executePaymentRequest(reqParams, paymentConfig);
            // 4. 验证响应的签名，确保响应内容未被篡改
            if (!verifyResponseSign(queryPaymentRes, paymentConfig)) {
                // Caught just below, so a bad reply signature is reported as QUERY_ORDER_FAIL and
                // processQueryPaymentStatusResponse is skipped.
                throw new PaymentException(PaymentStatus.VERIFY_SIGN_FAIL.getCode(), PaymentStatus.VERIFY_SIGN_FAIL.getMessage(), req.toString());
            }
            // 5. 处理响应结果，并将结果填充到 QueryPaymentStatusResponse 对象中
            processQueryPaymentStatusResponse(response, req, queryPaymentRes);
        } catch (Exception e) {
            LOGGER.error("查询订单支付状态失败: 请求报文={}, 异常信息={}", req, e.getMessage());
            // QUERY_ORDER_FAIL (2999) covers every failure here; this class never sets the 2001
            // timeout or the 2002 and 2003 build-error codes.
            response.setCode(PaymentStatus.QUERY_ORDER_FAIL.getCode());
            response.setMessage(PaymentStatus.QUERY_ORDER_FAIL.getMessage());
            // Needs JSON object text from req.toString(), as in paymentOrder; otherwise
            // JSONException escapes from this catch.
            response.setRequestJson(new JSONObject(req.toString()));
        }
        // The hook's returned QueryPaymentStatusResponse is ignored; this is always the instance
        // created at the top.
        return response;
    }

    /**
     * 取消订单
     *
     * @param req 取消订单的请求参数
     * @param paymentConfig 支付网关的配置参数
     * @return 取消订单响应
     */
    @Override
    public final CancelPaymentResponse cancelOrder(CancelPaymentRequest req, JSONObject paymentConfig) {
        // Same sequence and catch-all as paymentOrder; any failure, including a bad reply
        // signature, returns the CANCEL_ORDER_FAIL code and message.
        LOGGER.info("开始执行订单撤销请求！");
        CancelPaymentResponse response = new CancelPaymentResponse();

        // reqParams keeps its identity from the build hook through signRequest to
        // executePaymentRequest, so a signature added in place is what gets sent.
        try {
            // 1. 根据请求参数和支付配置参数构建请求参数
            JSONObject reqParams = buildCancelOrderRequestParams(req, paymentConfig);
            // 2. 对请求参数进行签名，确保请求的完整性和安全性
            signRequest(reqParams, paymentConfig);
            // 3. 执行支付请求，获取支付网关返回的响应
            JSONObject cancelOrderRes = executePaymentRequest(reqParams, paymentConfig);
            // 4. 验证响应的签名，确保响应内容未被篡改
            if (!verifyResponseSign(cancelOrderRes, paymentConfig)) {
                // Leaves the response untouched by processCancelOrderResponse, so on a bad
                // signature it holds only the fail fields set in the catch.
                throw new PaymentException(PaymentStatus.VERIFY_SIGN_FAIL.getCode(), PaymentStatus.VERIFY_SIGN_FAIL.getMessage(), req.toString());
            }
            // 5. 处理响应结果，并将结果填充到 CancelPaymentResponse 对象中
            processCancelOrderResponse(response, req, cancelOrderRes);
        } catch (Exception e) {
            LOGGER.error("订单撤销失败: 请求报文={}, 异常信息={}", req, e.getMessage());
            // 设置响应中的错误信息
            response.setCode(PaymentStatus.CANCEL_ORDER_FAIL.getCode());
            response.setMessage(PaymentStatus.CANCEL_ORDER_FAIL.getMessage());
            // Puts the request back on the response as a JSONObject parsed from req.toString(),
            // which must be JSON object text.
            response.setRequestJson(new JSONObject(req.toString()));
        }
        // Success codes such as CANCEL_ORDER_SUCCESS (3888) are never set by this class; they
        // depend on processCancelOrderResponse.
        return response;
    }

    /**
     * 退款申请
     *
     * @param req 退款申请的请求参数
     * @param paymentConfig 支付网关的配置参数
     * @return 退款申请响应
     */
    @Override
    public final RefundPaymentResponse refundPayment(RefundPaymentRequest req, JSONObject paymentConfig) {
        // Same sequence and catch-all as paymentOrder; any failure returns REFUND_FAIL, and
        // the request is not retried here.
        LOGGER.info("开始执行订单退款请求！");
        RefundPaymentResponse response = new RefundPaymentResponse();

        try {
            // 1. 根据请求参数和支付配置参数构建请求参数
            JSONObject reqParams = buildRefundOrderRequestParams(req, paymentConfig);
            // 2. 对请求参数进行签名，确保请求的完整性和安全性
            signRequest(reqParams, paymentConfig);
            // 3. 执行支付请求，获取支付网关返回的响应
            JSONObject refundOrderRes = executePaymentRequest(reqParams, paymentConfig);
            // 4. 验证响应的签名，确保响应内容未被篡改
            if (!verifyResponseSign(refundOrderRes, paymentConfig)) {
                // A bad signature on a refund reply skips processRefundOrderResponse, so no refund
                // state from an unverified reply reaches the response.
                throw new PaymentException(PaymentStatus.VERIFY_SIGN_FAIL.getCode(), PaymentStatus.VERIFY_SIGN_FAIL.getMessage(), req.toString());
            }
            // The returned RefundPaymentResponse is discarded; the hook must write into the
            // response argument.
            processRefundOrderResponse(response, req, refundOrderRes);
        } catch (Exception e) {
            LOGGER.error("订单退款失败: 请求报文={}, 异常信息={}", req, e.getMessage());
            // 设置响应中的错误信息
            response.setCode(PaymentStatus.REFUND_FAIL.getCode());
            // REFUND_REQUEST_FAIL (4998) and REFUND_TIMEOUT (4001) are never chosen here, whatever
            // the exception.
            response.setMessage(PaymentStatus.REFUND_FAIL.getMessage());
            response.setRequestJson(new JSONObject(req.toString()));
        }
        // Holds REFUND_SUCCESS, REFUND_PROCESSING or another state only if
        // processRefundOrderResponse set it; the base class writes a code only on failure.
        return response;
    }

    /**
     * 退款状态查询
     *
     * @param req 退款状态查询的请求参数
     * @param paymentConfig 支付网关的配置参数
     * @return 退款状态查询响应
     */
    @Override
    public final QueryRefundStatusResponse queryRefundStatus(QueryRefundStatusRequest req, JSONObject paymentConfig) {
        // Same sequence as paymentOrder, but failures are logged at warn rather than error; the
        // response carries QUERY_REFUND_FAIL.
        LOGGER.info("开始执行查询退款状态请求！");
        QueryRefundStatusResponse response = new QueryRefundStatusResponse();

        // Runs the same hooks in the same order as the other operations; signRequest and
        // verifyResponseSign are shared by all five, so a change to either affects every
        // operation.
        try {
            // 1. 根据请求参数和支付配置参数构建请求参数
            JSONObject reqParams = buildQueryRefundStatusRequestParams(req, paymentConfig);
            // 2. 对请求参数进行签名，确保请求的完整性和安全性
            signRequest(reqParams, paymentConfig);
            // 3. 执行支付请求，获取支付网关返回的响应
            JSONObject queryRefundStatusRes = executePaymentRequest(reqParams, paymentConfig);
            // 4. 验证响应的签名，确保响应内容未被篡改
            if (!verifyResponseSign(queryRefundStatusRes, paymentConfig)) {
                // Turned into QUERY_REFUND_FAIL by the catch below, like any other exception in
                // this block.
                throw new PaymentException(PaymentStatus.VERIFY_SIGN_FAIL.getCode(), PaymentStatus.VERIFY_SIGN_FAIL.getMessage(), req.toString());
            }
            processQueryRefundStatusResponse(response, req, queryRefundStatusRes);
        } catch (Exception e) {
            LOGGER.warn("查询退款状态失败: 请求报文={},异常信息={}", req, e.getMessage());
            // QUERY_REFUND_FAIL is 5999; the 5001 to 5003 codes are never set by this class.
            response.setCode(PaymentStatus.QUERY_REFUND_FAIL.getCode());
            response.setMessage(PaymentStatus.QUERY_REFUND_FAIL.getMessage());
            response.setRequestJson(new JSONObject(req.toString()));
        }

        // Returned after success or failure alike; Exception subclasses thrown by the hooks never
        // leave this method.
        return response;
    }

    /**
     * 构建请求参数
     */
    protected abstract JSONObject buildPayOrderRequestParams(PaymentOrderRequest req, JSONObject paymentConfig);

    /**
     * 处理返回结果
     */
    protected abstract PaymentOrderResponse processPayOrderResponse(PaymentOrderResponse response, PaymentOrderRequest req, JSONObject paymentRes);

    /**
     * 构建支付状态查询请求参数
     */
    protected abstract JSONObject buildQueryPaymentStatusRequestParams(QueryPaymentStatusRequest req, JSONObject paymentConfig);

    /**
     * 处理订单支付状态返回结果
     */
    protected abstract QueryPaymentStatusResponse processQueryPaymentStatusResponse(QueryPaymentStatusResponse response, QueryPaymentStatusRequest req, JSONObject paymentRes);

    /**
     * 构建取消订单请求参数
     */
    protected abstract JSONObject buildCancelOrderRequestParams(CancelPaymentRequest req, JSONObject paymentConfig);

    /**
     * 处理订单取消返回结果
     */
    protected abstract CancelPaymentResponse processCancelOrderResponse(CancelPaymentResponse response, CancelPaymentRequest req, JSONObject paymentRes);

    /**
     * 构建申请退款请求参数
     */
    protected abstract JSONObject buildRefundOrderRequestParams(RefundPaymentRequest req, JSONObject paymentConfig);

    /**
     * 处理退款返回结果
     */
    protected abstract RefundPaymentResponse processRefundOrderResponse(RefundPaymentResponse response, RefundPaymentRequest req, JSONObject paymentRes);

    /**
     * 构建退款状态查询请求参数
     */
    protected abstract JSONObject buildQueryRefundStatusRequestParams(QueryRefundStatusRequest req, JSONObject paymentConfig);

    /**
     * 处理退款状态查询返回结果
     */
    protected abstract QueryRefundStatusResponse processQueryRefundStatusResponse(QueryRefundStatusResponse response, QueryRefundStatusRequest req, JSONObject paymentRes);

    /**
     * 签名请求
     *
     */
    protected abstract void signRequest(JSONObject reqParams, JSONObject paymentConfig);

    /**
     * 执行支付请求
     *
     */
    protected abstract JSONObject executePaymentRequest(JSONObject reqParams, JSONObject paymentConfig);

    /**
     * 验证响应签名
     *
     */
    protected abstract boolean verifyResponseSign(JSONObject responseParams, JSONObject paymentConfig);

}
