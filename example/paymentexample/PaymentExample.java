/*
 * Wires a Spring context holding one BankGateway instance, sets the PaymentConfig bean's bank,
 * integration type and key, and picks the handler whose annotation matches them. It then runs a
 * fixed script of operations on that handler, printing each code and message. Since the gateway
 * keeps its orders across calls, the script's order carries meaning: orders are created before
 * they are paid, queried or cancelled, and a refund needs a paid order.
 */
package paymentexample;

import bankgateway.BankGateway;
import com.af.v4.system.common.payment.annotation.PaymentHandlerConfig;
import com.af.v4.system.common.payment.config.PaymentConfig;
import com.af.v4.system.common.payment.dto.BasePaymentResponse;
import com.af.v4.system.common.payment.dto.CancelPaymentRequest;
import com.af.v4.system.common.payment.dto.PaymentOrderRequest;
import com.af.v4.system.common.payment.dto.QueryPaymentStatusRequest;
import com.af.v4.system.common.payment.dto.QueryRefundStatusRequest;
import com.af.v4.system.common.payment.dto.RefundPaymentRequest;
import com.af.v4.system.common.payment.enums.BankName;
import com.af.v4.system.common.payment.enums.IntegrationType;
import com.af.v4.system.common.payment.handler.PaymentHandler;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs the five operations as a Spring application would: the handler is picked by the bank and
 * integration type held in the PaymentConfig bean, and every call goes to the stand-in gateway.
 */
public class PaymentExample {

    /**
     * The gateway and the handler settings are both given this key; if they differed, every
     * request would fail the gateway's signature check.
     */
    private static final String MERCHANT_KEY = "example-merchant-key";

    public static void main(String[] args) {
        // Created here rather than by Spring so that main can call pay() on the very instance the
        // handler talks to.
        BankGateway gateway = new BankGateway(MERCHANT_KEY);
        // try-with-resources closes the context when the script ends or throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            // The supplier hands Spring this existing instance; registration must come before
            // refresh.
            context.registerBean(BankGateway.class, () -> gateway);
            // PaymentConfig is fetched as a bean below, so it has to be among the components this
            // scan finds along with the example handler.
            context.scan("com.af.v4.system.common.payment", "paymentexample");
            // Scanned and registered beans exist only after refresh, so no getBean call may come
            // before it.
            context.refresh();

            PaymentConfig config = context.getBean(PaymentConfig.class);
            // The lookup goes by the Chinese name, which gives ICBC according to BankNameTest; a
            // name it does not know gives null, and then no handler matches below.
            config.setBankName(BankName.findByName("中国工商银行"));
            config.setIntegrationType(IntegrationType.WEB2);
            config.setPaymentConfig(new JSONObject().put("key", MERCHANT_KEY));

            // Handlers without the annotation are skipped by matches(). If several match,
            // findFirst takes whichever the bean map yields first, and if none match the script
            // stops with IllegalStateException.
            PaymentHandler handler = context.getBeansOfType(PaymentHandler.class).values().stream()
                    .filter(h -> matches(h.getClass().getAnnotation(PaymentHandlerConfig.class), config))
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("no handler for " + config.getBankName()));
            JSONObject settings = config.getPaymentConfig();

            // Both orders start UNPAID, so the two queries that follow report NOT_FOR_PAYMENT.
            print("create order A001", handler.paymentOrder(order("A001", "100.00"), settings));
            print("create order A002", handler.paymentOrder(order("A002", "35.50"), settings));
            print("query A001", handler.queryPaymentStatus(query("A001"), settings));
            print("query A002", handler.queryPaymentStatus(query("A002"), settings));
            // Called on the gateway directly, not through the handler, to make A001 PAID; the next
            // query then reports SUCCESS_FOR_PAYMENT.
            gateway.pay("A001");
            print("query A001 after the payer paid", handler.queryPaymentStatus(query("A001"), settings));
            // A002 is still UNPAID, so it is closed and then queried as ORDER_BEEN_CLOSED, while
            // A001, being paid, stays PAID and its cancel gives CANCEL_ORDER_FAIL.
            print("cancel A002", handler.cancelOrder(cancel("A002"), settings));
            print("query A002 after cancel", handler.queryPaymentStatus(query("A002"), settings));
            print("cancel A001 (paid)", handler.cancelOrder(cancel("A001"), settings));
            RefundPaymentRequest refund = new RefundPaymentRequest();
            refund.setOrderNo("A001");
            refund.setRefundNo("R001");
            refund.setAmount(new BigDecimal("30.00"));
            // 30.00 is not more than the 100.00 left on paid order A001, so the gateway accepts
            // the refund and its query reports success.
            print("refund 30.00 of A001", handler.refundPayment(refund, settings));
            QueryRefundStatusRequest refundQuery = new QueryRefundStatusRequest();
            refundQuery.setOrderNo("A001");
            refundQuery.setRefundNo("R001");
            print("query refund R001", handler.queryRefundStatus(refundQuery, settings));
            // The gateway answers an unknown order with an error reply, which makes ok() throw in
            // the process step.
            print("query A999 (never created)", handler.queryPaymentStatus(query("A999"), settings));
        }
    }

    /**
     * Enum constants are compared with ==; a null annotation means the handler declares no bank
     * and never matches.
     */
    private static boolean matches(PaymentHandlerConfig handlerConfig, PaymentConfig config) {
        return handlerConfig != null && handlerConfig.bankName() == config.getBankName()
                && handlerConfig.integrationType() == config.getIntegrationType();
    }

    /**
     * Building the BigDecimal from a string keeps its exact scale, so "35.50" stays 35.50.
     */
    private static PaymentOrderRequest order(String orderNo, String amount) {
        PaymentOrderRequest req = new PaymentOrderRequest();
        req.setOrderNo(orderNo);
        req.setAmount(new BigDecimal(amount));
        return req;
    }

    private static QueryPaymentStatusRequest query(String orderNo) {
        QueryPaymentStatusRequest req = new QueryPaymentStatusRequest();
        req.setOrderNo(orderNo);
        return req;
    }

    private static CancelPaymentRequest cancel(String orderNo) {
        CancelPaymentRequest req = new CancelPaymentRequest();
        req.setOrderNo(orderNo);
        return req;
    }

    private static void print(String step, BasePaymentResponse response) {
        // %-34s left-aligns the step name in a 34-character column so the codes line up.
        System.out.printf("%-34s %s %s%n", step, response.getCode(), response.getMessage());
    }
}
