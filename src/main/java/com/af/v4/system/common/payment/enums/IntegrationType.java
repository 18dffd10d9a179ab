package com.af.v4.system.common.payment.enums;

/**
 * 支付 Handler 的对接方式
 */
public enum IntegrationType {
    /**
     * WEB2 对接方式
     */
    WEB2
}
