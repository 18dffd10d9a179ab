/*
 * Adds the amount to order creation; the example handler sends it with toPlainString, so 100.00
 * goes out as "100.00".
 */
package com.af.v4.system.common.payment.dto;

import java.math.BigDecimal;

/**
 * 支付订单创建请求
 */
public class PaymentOrderRequest extends BasePaymentRequest {

    /**
     * 支付金额
     */
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
