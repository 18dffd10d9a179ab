package com.af.v4.system.common.payment.dto;

/**
 * 退款状态查询响应
 */
public class QueryRefundStatusResponse extends BasePaymentResponse {
}
