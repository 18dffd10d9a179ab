package com.af.v4.system.common.payment.dto;

/**
 * 订单支付状态查询响应
 */
public class QueryPaymentStatusResponse extends BasePaymentResponse {
}
