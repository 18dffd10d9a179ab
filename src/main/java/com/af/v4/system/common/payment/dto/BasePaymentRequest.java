/*
 * Holds the order number that all five requests share; subclasses add the fields their own
 * operation sends.
 */
package com.af.v4.system.common.payment.dto;

import org.json.JSONObject;

/**
 * 支付请求基类
 *
 * <p>toString() 返回各字段组成的 JSON 对象文本，失败时由 AbstractPaymentHandler 放入响应的 requestJson。</p>
 */
public abstract class BasePaymentRequest {

    /**
     * 订单号
     */
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        // org.json builds the object from public getters, so fields a subclass exposes through
        // getters appear too.
        return new JSONObject(this).toString();
    }
}
