package com.af.v4.system.common.payment.dto;

/**
 * 订单撤销请求
 */
public class CancelPaymentRequest extends BasePaymentRequest {
}
