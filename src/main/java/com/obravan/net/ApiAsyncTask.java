/*
 * Runs one API call on whatever thread executes it: run() resolves the endpoint for the action
 * code through Hosts, builds encrypted form fields with ApiRequestFactory, posts them with
 * HttpUtils, and passes replies whose rc is RESULT_OK to ApiResponseFactory for decoding. Results
 * reach the listener through onError or onSuccess. Both do nothing when no listener was given or
 * when the context is a finishing Activity.
 */
package com.obravan.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obravan.sdk.common.net.ApiRequestListener;
import com.obravan.sdk.common.net.HttpUtils;

import java.util.Map;

import org.json.JSONObject;

public class ApiAsyncTask implements Runnable {

    private static final String TAG = "ENJOY_GAME";
    private final Context mContext;
    private final ApiRequestListener mHandler;
    private final int mRequestAction;

    private final Map<String, Object> mParameter;

    /**
     * The parameter map must be non-null. A null map fails inside ApiRequestFactory, and the catch
     * in run() reports it as NETWORK_ERROR.
     */
    ApiAsyncTask(Context context, int requestAction, ApiRequestListener handler,
                 Map<String, Object> parameter) {
        this.mContext = context;
        this.mRequestAction = requestAction;
        this.mHandler = handler;
        this.mParameter = parameter;
    }

    @Override
    public void run() {
        try {
            String remoteServer = Hosts.getApiUrls(mRequestAction);
            Map<String, String> params = ApiRequestFactory.getRequestParams(mContext, mParameter);
            String response = HttpUtils.doPost(remoteServer, 3000, 5000, params);

            if (response != null) {
                JSONObject jsonResult = new JSONObject(response);
                int responseCode = jsonResult.getInt("rc");

                // Only RESULT_OK is decoded. Any other rc, e.g. 107, goes to the listener
                // unchanged as the error code.
                if (responseCode == RESULT_OK) {
                    Map<String, Object> responseParams = ApiResponseFactory.getResponse(
                            mRequestAction, jsonResult);

                    // Null means the data field was missing or empty, or could not be decrypted.
                    if (responseParams == null) {
                        onError(BUSINESS_ERROR);
                    } else {
                        onSuccess(responseParams);
                    }
                } else {
                    onError(responseCode);
                }
            } else {
                onError(NETWORK_ERROR);
            }
        } catch (Exception e) {
            Log.e(TAG, "ApiAsyncTask Error => " + e, e);
            onError(NETWORK_ERROR);
        }
    }

    protected void onError(int code) {
        if (mHandler == null)
            return;

        // Skips delivery once the calling Activity is finishing, so the listener is not invoked
        // for a closing screen.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;
        else
            mHandler.onError(mRequestAction, code);
    }

    protected void onSuccess(Map<String, Object> resultMap) {
        if (mHandler == null)
            return;

        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;
        else {
            // RESULT_HTTP_OK is accepted alongside RESULT_OK. A map without rc is reported as
            // BUSINESS_ERROR.
            if (resultMap.containsKey("rc")) {
                int respondCode = (Integer) resultMap.get("rc");
                if (respondCode == RESULT_OK || respondCode == RESULT_HTTP_OK)
                    mHandler.onSuccess(mRequestAction, resultMap);
                else
                    mHandler.onError(mRequestAction, respondCode);
            } else {
                mHandler.onError(mRequestAction, BUSINESS_ERROR);
            }
        }
    }

    public static final int RESULT_OK = 100;
    public static final int RESULT_HTTP_OK = 200;
    public static final int RESULT_ERR_APP_KEY = 101;
    public static final int RESULT_ERR_DECODE = 102;
    public static final int RESULT_ERR_ACCESS_TOKEN = 104;
    public static final int RESULT_INVALID_ACCESS_TOKEN = 105;
    public static final int RESULT_INVALID_REFRESH_TOKEN = 128;
    public static final int RESULT_USER_NOT_EXIST = 106;
    public static final int RESULT_ERR_PWD = 107;
    public static final int RESULT_ERR_NAME = 108;
    public static final int RESULT_INVALID_NAME = 109;
    public static final int RESULT_ERR_EMAIL = 110;
    public static final int RESULT_INVALID_EMAIL = 111;
    public static final int RESULT_INVALID_PWD = 112;
    public static final int RESULT_CANNOT_MODIFY = 125;

    /**
     * These codes are raised locally, not by the server: NETWORK_ERROR for transport or parse
     * failures, and BUSINESS_ERROR for a success reply with no usable payload.
     */
    public static final int NETWORK_ERROR = 600;
    public static final int BUSINESS_ERROR = 610;
}
