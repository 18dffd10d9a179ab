/*
 * Asks for part or all of an order's amount back under a refund number; that same number later
 * identifies the refund in a QueryRefundStatusRequest.
 */
package com.af.v4.system.common.payment.dto;

import java.math.BigDecimal;

/**
 * 退款申请请求
 */
public class RefundPaymentRequest extends BasePaymentRequest {

    /**
     * 退款单号
     */
    private String refundNo;

    /**
     * 退款金额
     */
    private BigDecimal amount;

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
