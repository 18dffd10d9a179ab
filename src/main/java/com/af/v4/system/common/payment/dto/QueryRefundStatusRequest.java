/*
 * Names one refund of an order, so a refund query needs both orderNo and refundNo set.
 */
package com.af.v4.system.common.payment.dto;

/**
 * 退款状态查询请求
 */
public class QueryRefundStatusRequest extends BasePaymentRequest {

    /**
     * 退款单号
     */
    private String refundNo;

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }
}
