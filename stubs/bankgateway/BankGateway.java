/*
 * Stand-in for a bank's payment gateway, which is a server that can't be had here. It answers
 * in-process, JSON text in and out, and keeps its orders and refunds in memory. Every request and
 * reply is signed with the merchant key by sign(); a request whose signature does not verify, or
 * that names an unknown order or refund, gets an error reply ("code": "ERROR").
 */
package bankgateway;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class BankGateway {

    /**
     * An order's states: UNPAID when created, PAID once the payer has paid, CLOSED once cancelled.
     */
    public static final String UNPAID = "UNPAID";
    public static final String PAID = "PAID";
    public static final String CLOSED = "CLOSED";

    private final String merchantKey;
    private final Map<String, Order> orders = new HashMap<>();

    public BankGateway(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    /**
     * The signing rule of both sides: HMAC-SHA256 with the key over "name=value" pairs, sorted by
     * name and joined by "&", of every param but "sign"; lower-case hex.
     */
    public static String sign(JSONObject params, String key) {
        StringJoiner text = new StringJoiner("&");
        for (String name : new TreeSet<>(params.keySet())) {
            if (!"sign".equals(name)) {
                text.add(name + "=" + params.get(name));
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the params carry the signature that sign() gives them.
     */
    public static boolean verify(JSONObject params, String key) {
        byte[] expected = sign(params, key).getBytes(StandardCharsets.UTF_8);
        return MessageDigest.isEqual(expected, params.optString("sign").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Stands for the payer paying the order at the bank.
     */
    public void pay(String orderNo) {
        Order order = orders.get(orderNo);
        if (order != null && UNPAID.equals(order.status)) {
            order.status = PAID;
        }
    }

    /**
     * Takes a signed request, its "service" one of pay.create, pay.query, pay.cancel, refund.create
     * and refund.query, and answers with a signed reply.
     */
    public String handle(String requestText) {
        JSONObject req = new JSONObject(requestText);
        String orderNo = req.optString("orderNo");
        Order order = orders.get(orderNo);
        JSONObject reply;
        if (!verify(req, merchantKey)) {
            reply = error("bad signature");
        } else if ("pay.create".equals(req.optString("service"))) {
            reply = create(req, orderNo);
        } else if (order == null) {
            reply = error("unknown order " + orderNo);
        } else {
            reply = answer(req, orderNo, order);
        }
        reply.put("sign", sign(reply, merchantKey));
        return reply.toString();
    }

    private JSONObject create(JSONObject req, String orderNo) {
        BigDecimal amount = new BigDecimal(req.getString("amount"));
        if (orderNo.isEmpty() || orders.containsKey(orderNo) || amount.signum() <= 0) {
            return error("order " + orderNo + " refused");
        }
        Order order = new Order(amount);
        orders.put(orderNo, order);
        return status(orderNo, order);
    }

    private JSONObject answer(JSONObject req, String orderNo, Order order) {
        String refundNo = req.optString("refundNo");
        switch (req.optString("service")) {
            case "pay.query":
                return status(orderNo, order);
            case "pay.cancel":
                if (UNPAID.equals(order.status)) {
                    order.status = CLOSED;
                }
                return status(orderNo, order);
            case "refund.create":
                BigDecimal amount = new BigDecimal(req.getString("amount"));
                BigDecimal left = order.refunds.values().stream().reduce(order.amount, BigDecimal::subtract);
                if (!PAID.equals(order.status) || refundNo.isEmpty() || order.refunds.containsKey(refundNo)
                        || amount.signum() <= 0 || amount.compareTo(left) > 0) {
                    return error("refund " + refundNo + " refused");
                }
                order.refunds.put(refundNo, amount);
                return refund(orderNo, refundNo, amount);
            case "refund.query":
                BigDecimal refunded = order.refunds.get(refundNo);
                return refunded != null ? refund(orderNo, refundNo, refunded) : error("unknown refund " + refundNo);
            default:
                return error("unknown service " + req.optString("service"));
        }
    }

    private static JSONObject status(String orderNo, Order order) {
        return new JSONObject().put("code", "OK").put("orderNo", orderNo).put("status", order.status);
    }

    /**
     * A refund is paid back as soon as it is accepted, so its state is always SUCCESS.
     */
    private static JSONObject refund(String orderNo, String refundNo, BigDecimal amount) {
        return new JSONObject().put("code", "OK").put("orderNo", orderNo).put("refundNo", refundNo)
                .put("refundStatus", "SUCCESS").put("amount", amount.toPlainString());
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("code", "ERROR").put("msg", message);
    }

    private static final class Order {
        private final BigDecimal amount;
        private final Map<String, BigDecimal> refunds = new HashMap<>();
        private String status = UNPAID;

        private Order(BigDecimal amount) {
            this.amount = amount;
        }
    }
}
