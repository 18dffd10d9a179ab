/*
 * Connects the payment library's five operations to BankGateway for the ICBC and WEB2 pair named
 * in the annotation. Each build method turns a request into a JSON params object keyed by a
 * gateway service name, and signRequest adds a signature made with the merchant key from the
 * settings. executePaymentRequest then sends the params as text, verifyResponseSign checks the
 * reply's signature, and each process method maps the reply onto a PaymentStatus. The base class's
 * tests expect the hooks in that order. ok() turns a gateway error reply into a PaymentException,
 * and fill() copies the chosen status into the response.
 */
package paymentexample;

import bankgateway.BankGateway;
import com.af.v4.system.common.payment.annotation.PaymentHandlerConfig;
import com.af.v4.system.common.payment.dto.BasePaymentResponse;
import com.af.v4.system.common.payment.dto.CancelPaymentRequest;
import com.af.v4.system.common.payment.dto.CancelPaymentResponse;
import com.af.v4.system.common.payment.dto.PaymentOrderRequest;
import com.af.v4.system.common.payment.dto.PaymentOrderResponse;
import com.af.v4.system.common.payment.dto.QueryPaymentStatusRequest;
import com.af.v4.system.common.payment.dto.QueryPaymentStatusResponse;
import com.af.v4.system.common.payment.dto.QueryRefundStatusRequest;
import com.af.v4.system.common.payment.dto.QueryRefundStatusResponse;
import com.af.v4.system.common.payment.dto.RefundPaymentRequest;
import com.af.v4.system.common.payment.dto.RefundPaymentResponse;
import com.af.v4.system.common.payment.enums.BankName;
import com.af.v4.system.common.payment.enums.IntegrationType;
import com.af.v4.system.common.payment.enums.PaymentStatus;
import com.af.v4.system.common.payment.exceptions.PaymentException;
import com.af.v4.system.common.payment.handler.impl.AbstractPaymentHandler;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * The library caller's part: a handler for one bank, talking to the stand-in gateway of stubs/.
 */
@Component
@PaymentHandlerConfig(bankName = BankName.ICBC, integrationType = IntegrationType.WEB2)
public class ExamplePaymentHandler extends AbstractPaymentHandler {

    /**
     * The one gateway every call goes through; it keeps its orders, so the outcome of a query
     * depends on earlier calls made on the same instance.
     */
    private final BankGateway gateway;

    /**
     * With this single constructor, Spring injects the BankGateway bean, which PaymentExample
     * registers before the context is refreshed.
     */
    public ExamplePaymentHandler(BankGateway gateway) {
        this.gateway = gateway;
    }

    @Override
    protected JSONObject buildPayOrderRequestParams(PaymentOrderRequest req, JSONObject paymentConfig) {
        // toPlainString keeps the amount free of exponent notation, so 100.00 is sent as "100.00"
        // and the gateway parses it back with new BigDecimal.
        return params("pay.create", req.getOrderNo()).put("amount", req.getAmount().toPlainString());
    }

    @Override
    protected PaymentOrderResponse processPayOrderResponse(PaymentOrderResponse response, PaymentOrderRequest req, JSONObject paymentRes) {
        // An error reply (for example a duplicate order number or an amount of zero or less)
        // throws here, so fill is reached only when the gateway accepted the order.
        ok(paymentRes);
        return fill(response, PaymentStatus.PAY_SUCCESS);
    }

    @Override
    protected JSONObject buildQueryPaymentStatusRequestParams(QueryPaymentStatusRequest req, JSONObject paymentConfig) {
        return params("pay.query", req.getOrderNo());
    }

    @Override
    protected QueryPaymentStatusResponse processQueryPaymentStatusResponse(QueryPaymentStatusResponse response, QueryPaymentStatusRequest req, JSONObject paymentRes) {
        // getString throws if "status" is missing. An order that is neither PAID nor CLOSED falls
        // to the default: a freshly created order is UNPAID and reports NOT_FOR_PAYMENT.
        switch (ok(paymentRes).getString("status")) {
            case BankGateway.PAID:
                return fill(response, PaymentStatus.SUCCESS_FOR_PAYMENT);
            case BankGateway.CLOSED:
                return fill(response, PaymentStatus.ORDER_BEEN_CLOSED);
            default:
                return fill(response, PaymentStatus.NOT_FOR_PAYMENT);
        }
    }

    @Override
    protected JSONObject buildCancelOrderRequestParams(CancelPaymentRequest req, JSONObject paymentConfig) {
        return params("pay.cancel", req.getOrderNo());
    }

    @Override
    protected CancelPaymentResponse processCancelOrderResponse(CancelPaymentResponse response, CancelPaymentRequest req, JSONObject paymentRes) {
        // The gateway closes only UNPAID orders and otherwise returns the status unchanged. A paid
        // order therefore stays PAID and gives CANCEL_ORDER_FAIL, while cancelling an order that
        // is already closed reports success again.
        boolean closed = BankGateway.CLOSED.equals(ok(paymentRes).getString("status"));
        return fill(response, closed ? PaymentStatus.CANCEL_ORDER_SUCCESS : PaymentStatus.CANCEL_ORDER_FAIL);
    }

    @Override
    protected JSONObject buildRefundOrderRequestParams(RefundPaymentRequest req, JSONObject paymentConfig) {
        // The refund number goes into the params so that a later refund.query can name this
        // refund.
        return params("refund.create", req.getOrderNo()).put("refundNo", req.getRefundNo())
                .put("amount", req.getAmount().toPlainString());
    }

    @Override
    protected RefundPaymentResponse processRefundOrderResponse(RefundPaymentResponse response, RefundPaymentRequest req, JSONObject paymentRes) {
        // The gateway sends a refused refund as an error reply, so ok() inside refunded() throws
        // and REFUND_FAIL is set only for an OK reply whose refundStatus is not SUCCESS.
        return fill(response, refunded(paymentRes) ? PaymentStatus.REFUND_SUCCESS : PaymentStatus.REFUND_FAIL);
    }

    @Override
    protected JSONObject buildQueryRefundStatusRequestParams(QueryRefundStatusRequest req, JSONObject paymentConfig) {
        // The gateway finds the refund under the order, so both orderNo and refundNo must match
        // the ones used at refund.create.
        return params("refund.query", req.getOrderNo()).put("refundNo", req.getRefundNo());
    }

    @Override
    protected QueryRefundStatusResponse processQueryRefundStatusResponse(QueryRefundStatusResponse response, QueryRefundStatusRequest req, JSONObject paymentRes) {
        return fill(response, refunded(paymentRes) ? PaymentStatus.QUERY_REFUND_SUCCESS : PaymentStatus.QUERY_REFUND_FAIL);
    }

    @Override
    protected void signRequest(JSONObject reqParams, JSONObject paymentConfig) {
        // This runs after the build step, so the signature covers every param built so far; sign()
        // skips the "sign" key itself. getString throws if the settings lack "key", and the key
        // must equal the gateway's merchant key or every call gets an error reply.
        reqParams.put("sign", BankGateway.sign(reqParams, paymentConfig.getString("key")));
    }

    @Override
    protected JSONObject executePaymentRequest(JSONObject reqParams, JSONObject paymentConfig) {
        // The call is in-process and synchronous: the params go out as JSON text, and the reply
        // text is parsed back into an object.
        return new JSONObject(gateway.handle(reqParams.toString()));
    }

    @Override
    protected boolean verifyResponseSign(JSONObject responseParams, JSONObject paymentConfig) {
        // The gateway signs error replies too, so an error reply passes this check and is caught
        // later by ok() in the process step.
        return BankGateway.verify(responseParams, paymentConfig.getString("key"));
    }

    /**
     * JSONObject.put returns the same object, so callers keep chaining extra fields onto these
     * two.
     */
    private static JSONObject params(String service, String orderNo) {
        return new JSONObject().put("service", service).put("orderNo", orderNo);
    }

    /**
     * The gateway's reply when it is no error reply; an error reply fails the operation.
     */
    private static JSONObject ok(JSONObject reply) {
        // getString throws if "code" is absent. optString gives an empty message when "msg" is
        // missing, and the exception carries the whole reply text.
        if (!"OK".equals(reply.getString("code"))) {
            throw new PaymentException(PaymentStatus.COMMUNICATION_FAIL.getCode(), reply.optString("msg"), reply.toString());
        }
        return reply;
    }

    /**
     * Whether a refund reply says the money went back.
     */
    private static boolean refunded(JSONObject reply) {
        // Runs ok() first, so an error reply throws rather than counting as not refunded.
        return "SUCCESS".equals(ok(reply).getString("refundStatus"));
    }

    /**
     * Returns the same response it was given, so the process methods can return the result of fill
     * directly.
     */
    private static <T extends BasePaymentResponse> T fill(T response, PaymentStatus status) {
        response.setCode(status.getCode());
        response.setMessage(status.getMessage());
        return response;
    }
}
