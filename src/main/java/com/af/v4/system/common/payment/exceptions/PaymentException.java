/*
 * Unchecked exception carrying a PaymentStatus code, a message and the JSON text of the failed
 * call; because it is a RuntimeException, no throws clauses are needed.
 */
package com.af.v4.system.common.payment.exceptions;

/**
 * 支付异常
 *
 * <p>携带 PaymentStatus 的编码和出错请求的报文。</p>
 */
public class PaymentException extends RuntimeException {

    /**
     * 错误编码
     */
    private final String code;

    /**
     * 请求报文
     */
    private final String requestJson;

    public PaymentException(String code, String message, String requestJson) {
        super(message);
        this.code = code;
        this.requestJson = requestJson;
    }

    public String getCode() {
        return code;
    }

    public String getRequestJson() {
        return requestJson;
    }
}
