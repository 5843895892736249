package com.obravan.payment;

/**
 * result: 1 paid, 2 cancelled, 3 failed.
 */
public interface IPaymentCallback {
    void onFinished(int result, int gatewayId, OrderInfo order);
}
