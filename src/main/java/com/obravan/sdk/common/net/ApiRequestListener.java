/*
 * Callback pair for an API action, keyed by its action code.
 */
package com.obravan.sdk.common.net;

public interface ApiRequestListener {
    void onSuccess(int method, Object obj);

    void onError(int method, int statusCode);
}
