package com.af.v4.system.common.payment.dto;

/**
 * 退款申请响应
 */
public class RefundPaymentResponse extends BasePaymentResponse {
}
