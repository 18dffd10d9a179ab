package com.af.v4.system.common.payment.dto;

/**
 * 订单撤销响应
 */
public class CancelPaymentResponse extends BasePaymentResponse {
}
