/*
 * All seven values arrive as Strings, the amount included, so receivers must parse it themselves.
 */
package com.rentetor.sdk.callback;

/**
 * 支付成功回调：订单号、商品id、金额、币种、商品名、支付方式、原始购买数据
 */
public interface PayTdCallback {
    void payTdCall(String orderId, String productId, String amount, String currency, String productName, String payType, String originalJson);
}
