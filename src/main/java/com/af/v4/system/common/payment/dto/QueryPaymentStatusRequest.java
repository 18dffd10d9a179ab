package com.af.v4.system.common.payment.dto;

/**
 * 订单支付状态查询请求
 */
public class QueryPaymentStatusRequest extends BasePaymentRequest {
}
