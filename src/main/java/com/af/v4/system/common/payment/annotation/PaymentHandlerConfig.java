package com.af.v4.system.common.payment.annotation;

import com.af.v4.system.common.payment.enums.BankName;
import com.af.v4.system.common.payment.enums.IntegrationType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注 PaymentHandler 支持的银行和对接方式
 *
 * <p>使用示例：
 *
 * <pre>
 * {@code
 *  @Component
 *  @PaymentHandlerConfig(bankName = BankName.ICBC, integrationType = IntegrationType.WEB2)
 *  public class ICBCPaymentHandler extends AbstractPaymentHandler {
 *      // 实现支付逻辑
 *  }
 * }
 * </pre>
 *
 * <p>Retained at runtime so the bank and integration type pairing can be read from the handler
 * class by reflection.</p>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PaymentHandlerConfig {
    BankName bankName(); // Handler 支持的银行名称

    IntegrationType integrationType(); // Handler 的对接方式
}
