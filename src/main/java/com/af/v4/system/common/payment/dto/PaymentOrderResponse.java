package com.af.v4.system.common.payment.dto;

/**
 * 支付订单创建响应
 */
public class PaymentOrderResponse extends BasePaymentResponse {
}
