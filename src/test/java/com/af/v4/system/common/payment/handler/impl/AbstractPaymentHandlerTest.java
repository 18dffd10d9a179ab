/*
 * Tests the sequence AbstractPaymentHandler runs for each of its five public operations, using
 * RecordingHandler, a subclass that logs each hook call, keeps the objects passed between hooks
 * and fails on demand at one named step. The parameterized tests take each operation from
 * operations(): a request, the status its failure should report, and a lambda that invokes it. One
 * test checks that a success runs the five steps in order on one shared params object. Another
 * makes each step fail in turn and checks that the sequence stops there and reports the failure
 * status and the request's JSON.
 */
package com.af.v4.system.common.payment.handler.impl;

import com.af.v4.system.common.payment.annotation.PaymentHandlerConfig;
import com.af.v4.system.common.payment.dto.BasePaymentRequest;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbstractPaymentHandlerTest {

    /**
     * The order in which the hooks must be called ("send" is executePaymentRequest, "verify" is
     * verifyResponseSign); the same names serve as failAt values and as the expected prefix when a
     * step fails.
     */
    private static final List<String> STEPS = List.of("build", "sign", "send", "verify", "process");

    /**
     * Shared by all calls and only read: build copies its "key" into the params it makes.
     */
    private static final JSONObject CONFIG = new JSONObject().put("key", "k");

    /**
     * The five operations: how to call each, a request for it, and the failure status its catch sets.
     */
    static Stream<Arguments> operations() {
        // Every request uses order number NO1, because the failure test checks for that value in
        // the response's requestJson.
        PaymentOrderRequest pay = new PaymentOrderRequest();
        pay.setOrderNo("NO1");
        pay.setAmount(new BigDecimal("12.50"));
        QueryPaymentStatusRequest query = new QueryPaymentStatusRequest();
        query.setOrderNo("NO1");
        CancelPaymentRequest cancel = new CancelPaymentRequest();
        cancel.setOrderNo("NO1");
        RefundPaymentRequest refund = new RefundPaymentRequest();
        refund.setOrderNo("NO1");
        refund.setRefundNo("RF1");
        refund.setAmount(new BigDecimal("2.50"));
        QueryRefundStatusRequest queryRefund = new QueryRefundStatusRequest();
        queryRefund.setOrderNo("NO1");
        queryRefund.setRefundNo("RF1");
        // Each lambda casts r back to the request type listed beside it, so every entry must keep
        // its request and its call matched, or the cast throws ClassCastException.
        return Stream.of(
                operation("paymentOrder", pay, PaymentStatus.PAY_FAIL,
                        (h, r) -> h.paymentOrder((PaymentOrderRequest) r, CONFIG)),
                operation("queryPaymentStatus", query, PaymentStatus.QUERY_ORDER_FAIL,
                        (h, r) -> h.queryPaymentStatus((QueryPaymentStatusRequest) r, CONFIG)),
                operation("cancelOrder", cancel, PaymentStatus.CANCEL_ORDER_FAIL,
                        (h, r) -> h.cancelOrder((CancelPaymentRequest) r, CONFIG)),
                operation("refundPayment", refund, PaymentStatus.REFUND_FAIL,
                        (h, r) -> h.refundPayment((RefundPaymentRequest) r, CONFIG)),
                operation("queryRefundStatus", queryRefund, PaymentStatus.QUERY_REFUND_FAIL,
                        (h, r) -> h.queryRefundStatus((QueryRefundStatusRequest) r, CONFIG)));
    }

    /**
     * Arguments are in the same order as the test method's parameters, and the name comes first so
     * that name = "{0}" shows it as the test's display name.
     */
    private static Arguments operation(String name, BasePaymentRequest req, PaymentStatus failure,
                                       BiFunction<RecordingHandler, BasePaymentRequest, BasePaymentResponse> call) {
        return Arguments.of(name, req, failure, call);
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("operations")
    void runsTheFiveStepsInOrderOnTheSameParams(String name, BasePaymentRequest req, PaymentStatus failure,
                                                BiFunction<RecordingHandler, BasePaymentRequest, BasePaymentResponse> call) {
        // A null failAt never equals a step name, so no step fails.
        RecordingHandler handler = new RecordingHandler(null);

        BasePaymentResponse response = call.apply(handler, req);

        assertEquals(STEPS, handler.steps);
        // Identity checks: the object built is the one signed and the one sent, and the reply
        // returned by send is the one verified, so the template must pass the same objects along
        // without copying them.
        assertSame(handler.built, handler.signed);
        assertSame(handler.built, handler.sent);
        assertSame(handler.reply, handler.verified);
        // signRequest returns nothing, so its change can reach the sent params only through that
        // shared object.
        assertTrue(handler.built.getBoolean("signed"), "signRequest's change reaches the sent params");
        assertEquals(req.getOrderNo(), handler.built.getString("orderNo"), "built from the request");
        // process() sets PAY_SUCCESS for every operation, so this code is expected for all five,
        // and the message proves the request reached the process step.
        assertEquals(PaymentStatus.PAY_SUCCESS.getCode(), response.getCode());
        assertEquals("NO1 processed", response.getMessage());
        // A success must leave requestJson unset.
        assertNull(response.getRequestJson());
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("operations")
    void aFailingStepGivesTheFailureCodeAndStopsTheSequence(String name, BasePaymentRequest req, PaymentStatus failure,
                                                            BiFunction<RecordingHandler, BasePaymentRequest, BasePaymentResponse> call) {
        // For step i the recorded steps must be the prefix up to and including i; for example,
        // failing at "send" expects build, sign and send, and process never runs.
        for (int i = 0; i < STEPS.size(); i++) {
            // "verify" fails by answering false; every other step by throwing
            RecordingHandler handler = new RecordingHandler(STEPS.get(i));

            BasePaymentResponse response = call.apply(handler, req);

            assertEquals(STEPS.subList(0, i + 1), handler.steps, "failing at " + STEPS.get(i));
            // Code and message come from the operation's own failure status, not from the
            // exception, whose text would be, for example, "send failed".
            assertEquals(failure.getCode(), response.getCode());
            assertEquals(failure.getMessage(), response.getMessage());
            // similar compares JSON content rather than text, so the response must carry every
            // field of the request, for example orderNo, refundNo and amount for a refund.
            assertTrue(new JSONObject(req.toString()).similar(response.getRequestJson()));
            // When build fails it throws before any params exist, so the order number here can
            // only have come from the request itself.
            assertEquals("NO1", response.getRequestJson().getString("orderNo"));
        }
    }

    @Test
    void handlerConfigIsReadBackByReflection() {
        // getAnnotation finds the annotation only if it is kept at run time, which
        // PaymentExample's handler lookup also relies on.
        PaymentHandlerConfig config = RecordingHandler.class.getAnnotation(PaymentHandlerConfig.class);

        assertEquals(BankName.ICBC, config.bankName());
        assertEquals(IntegrationType.WEB2, config.integrationType());
    }

    /**
     * Records each step it is asked for; fails at the step it is given.
     */
    @PaymentHandlerConfig(bankName = BankName.ICBC, integrationType = IntegrationType.WEB2)
    static class RecordingHandler extends AbstractPaymentHandler {
        /**
         * Step names in the order the hooks were called, including the one that failed.
         */
        final List<String> steps = new ArrayList<>();
        /**
         * The single empty reply returned by send, kept so the test can check that verify receives
         * this exact object.
         */
        final JSONObject reply = new JSONObject();
        /**
         * The step to fail at, or null for none.
         */
        final String failAt;
        /**
         * These four fields hold the last object each hook received, and stay null for any hook
         * that was never reached.
         */
        JSONObject built;
        JSONObject signed;
        JSONObject sent;
        JSONObject verified;

        RecordingHandler(String failAt) {
            this.failAt = failAt;
        }

        /**
         * The name is recorded before the throw, so a failing step still appears in steps;
         * "verify" is left out because it fails by returning false.
         */
        private void step(String name) {
            steps.add(name);
            if (name.equals(failAt) && !"verify".equals(name)) {
                throw new IllegalStateException(name + " failed");
            }
        }

        private JSONObject build(BasePaymentRequest req, JSONObject paymentConfig) {
            step("build");
            // Assigned only after step("build") passes, so a failure at build leaves built null.
            built = new JSONObject().put("orderNo", req.getOrderNo()).put("key", paymentConfig.getString("key"));
            return built;
        }

        /**
         * Shared by all five process hooks: it always sets PAY_SUCCESS and puts the order number
         * into the message, which shows that the request was passed through.
         */
        private <T extends BasePaymentResponse> T process(T response, BasePaymentRequest req) {
            step("process");
            response.setCode(PaymentStatus.PAY_SUCCESS.getCode());
            response.setMessage(req.getOrderNo() + " processed");
            return response;
        }

        @Override
        protected void signRequest(JSONObject reqParams, JSONObject paymentConfig) {
            step("sign");
            signed = reqParams;
            // Mutates the params in place, which is what the test checks reaches the sent params.
            reqParams.put("signed", true);
        }

        @Override
        protected JSONObject executePaymentRequest(JSONObject reqParams, JSONObject paymentConfig) {
            step("send");
            // Keeps the params it was given so the test can compare them with what was built and
            // signed.
            sent = reqParams;
            return reply;
        }

        @Override
        protected boolean verifyResponseSign(JSONObject responseParams, JSONObject paymentConfig) {
            step("verify");
            verified = responseParams;
            // The only step that fails without throwing, which lets the test check how the
            // template handles a false verification.
            return !"verify".equals(failAt);
        }

        /**
         * Each build override calls the shared build() and each process override calls process(),
         * so all five operations are recorded the same way.
         */
        @Override
        protected JSONObject buildPayOrderRequestParams(PaymentOrderRequest req, JSONObject paymentConfig) {
            return build(req, paymentConfig);
        }

        @Override
        protected PaymentOrderResponse processPayOrderResponse(PaymentOrderResponse response, PaymentOrderRequest req, JSONObject paymentRes) {
            return process(response, req);
        }

        @Override
        protected JSONObject buildQueryPaymentStatusRequestParams(QueryPaymentStatusRequest req, JSONObject paymentConfig) {
            return build(req, paymentConfig);
        }

        @Override
        protected QueryPaymentStatusResponse processQueryPaymentStatusResponse(QueryPaymentStatusResponse response, QueryPaymentStatusRequest req, JSONObject paymentRes) {
            return process(response, req);
        }

        @Override
        protected JSONObject buildCancelOrderRequestParams(CancelPaymentRequest req, JSONObject paymentConfig) {
            return build(req, paymentConfig);
        }

        @Override
        protected CancelPaymentResponse processCancelOrderResponse(CancelPaymentResponse response, CancelPaymentRequest req, JSONObject paymentRes) {
            return process(response, req);
        }

        @Override
        protected JSONObject buildRefundOrderRequestParams(RefundPaymentRequest req, JSONObject paymentConfig) {
            return build(req, paymentConfig);
        }

        @Override
        protected RefundPaymentResponse processRefundOrderResponse(RefundPaymentResponse response, RefundPaymentRequest req, JSONObject paymentRes) {
            return process(response, req);
        }

        @Override
        protected JSONObject buildQueryRefundStatusRequestParams(QueryRefundStatusRequest req, JSONObject paymentConfig) {
            return build(req, paymentConfig);
        }

        @Override
        protected QueryRefundStatusResponse processQueryRefundStatusResponse(QueryRefundStatusResponse response, QueryRefundStatusRequest req, JSONObject paymentRes) {
            return process(response, req);
        }
    }
}
