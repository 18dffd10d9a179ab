/*
 * Result of one operation, filled by a handler from a single PaymentStatus. The handler tests
 * expect requestJson to stay null on success and to hold the request's JSON after a failure.
 */
package com.af.v4.system.common.payment.dto;

import org.json.JSONObject;

/**
 * 支付响应基类
 */
public abstract class BasePaymentResponse {

    /**
     * 结果编码，见 PaymentStatus
     */
    private String code;

    /**
     * 结果描述
     */
    private String message;

    /**
     * 失败时的请求报文
     */
    private JSONObject requestJson;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(JSONObject requestJson) {
        this.requestJson = requestJson;
    }
}
