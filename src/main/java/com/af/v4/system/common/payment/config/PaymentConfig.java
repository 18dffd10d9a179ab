/*
 * Holds, as a Spring component with default singleton scope, the payment parameter JSON plus the
 * bank and integration type it is meant for. All three start null and change only through the
 * setters, which do not check that they agree.
 */
package com.af.v4.system.common.payment.config;

import com.af.v4.system.common.payment.enums.BankName;
import com.af.v4.system.common.payment.enums.IntegrationType;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * <p>
 * PaymentConfig
 * </p>
 * * 用于配置支付相关的参数
 */

@Component
public class PaymentConfig {
    private JSONObject paymentConfig;
    private IntegrationType integrationType;
    private BankName bankName;

    public JSONObject getPaymentConfig() {
        return paymentConfig;
    }

    /**
     * Keeps the caller's reference, not a copy.
     */
    public void setPaymentConfig(JSONObject paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public IntegrationType getIntegrationType() {
        return integrationType;
    }

    public void setIntegrationType(IntegrationType integrationType) {
        this.integrationType = integrationType;
    }

    public BankName getBankName() {
        return bankName;
    }

    public void setBankName(BankName bankName) {
        this.bankName = bankName;
    }
}
