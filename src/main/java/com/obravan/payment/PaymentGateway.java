/*
 * Base for payment gateways. init keeps the activity and the payment callback in protected fields
 * for subclasses and ignores the application, billingPkr and cfg arguments. The abstract methods
 * leave availability, readiness, paying, confirm mode and pause/resume/destroy handling to each
 * gateway.
 */
package com.obravan.payment;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;

import org.json.JSONObject;

public abstract class PaymentGateway {

    protected GameActivity _activity = null;
    protected IPaymentCallback _callback = null;

    public void init(GameApplication gameApp, GameActivity activity,
                     int billingPkr, JSONObject cfg, IPaymentCallback callback) {
        _activity = activity;
        _callback = callback;
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract int startPay(OrderInfo order);

    public abstract boolean isPaymentGatewayAvailable(JSONObject cfg);

    public abstract int getID();

    public abstract int getPayConfirmMode();

    public abstract boolean isPaymentGatewayReadyForService();

    public abstract boolean shouldCheckNetBeforePay();
}
