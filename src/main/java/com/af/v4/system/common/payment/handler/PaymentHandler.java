package com.af.v4.system.common.payment.handler;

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

import org.json.JSONObject;

/**
 * 通用支付接口处理类
 *
 * <p>提供创建支付、取消订单、退款、查询订单状态和退款状态的方法。</p>
 */
public interface PaymentHandler {

    /**
     * 创建支付订单
     *
     * @param req 请求对象，包含支付订单创建所需的参数
     * @param paymentConfig 配置对象，包含支付相关的配置信息
     * @return PaymentOrderResponse 包含支付订单创建结果的响应对象
     */
    PaymentOrderResponse paymentOrder(PaymentOrderRequest req, JSONObject paymentConfig);

    /**
     * 查询支付状态
     *
     * @param req 请求对象，包含查询支付状态所需的参数
     * @param paymentConfig 配置对象，包含支付相关的配置信息
     * @return QueryPaymentStatusResponse 包含支付状态的响应对象
     */
    QueryPaymentStatusResponse queryPaymentStatus(QueryPaymentStatusRequest req, JSONObject paymentConfig);

    /**
     * 取消支付订单
     *
     * @param req 请求对象，包含取消支付订单所需的参数
     * @param paymentConfig 配置对象，包含支付相关的配置信息
     * @return CancelPaymentResponse 包含取消支付订单结果的响应对象
     */
    CancelPaymentResponse cancelOrder(CancelPaymentRequest req, JSONObject paymentConfig);

    /**
     * 退款
     *
     * @param req 请求对象，包含退款所需的参数
     * @param paymentConfig 配置对象，包含支付相关的配置信息
     * @return RefundPaymentResponse 包含退款结果的响应对象
     */
    RefundPaymentResponse refundPayment(RefundPaymentRequest req, JSONObject paymentConfig);

    /**
     * 查询退款状态
     *
     * @param req 请求对象，包含查询退款状态所需的参数
     * @param paymentConfig 配置对象，包含支付相关的配置信息
     * @return QueryRefundStatusResponse 包含退款状态的响应对象
     */
    QueryRefundStatusResponse queryRefundStatus(QueryRefundStatusRequest req, JSONObject paymentConfig);
}
