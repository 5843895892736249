/*
 * Turns a server reply into a result map for ApiAsyncTask. getStringResponse records rc in the map
 * and decrypts the data field only when rc equals RESULT_OK. getResponse then picks a parser by
 * action code, and that parser copies fields from the decrypted JSON into the same map. A null
 * return means there is no usable payload; otherwise the map holds rc plus whatever fields the
 * action's parser copied. Each parser catches its own JSONException, so a map can come back with
 * only the fields read before the failure.
 */
package com.obravan.net;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.sdk.common.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseFactory {
	private static final String TAG = "ENJOY_GAME";
	/**
	 * Must match ApiAsyncTask.RESULT_OK. That class calls getResponse only for its value, and this
	 * class decrypts only for this one.
	 */
	public static final int RESULT_OK = 100;

    private static void parseGetOrder(Map<String, Object> map, String response) {
        if (TextUtils.isEmpty(response))
            return;

        try {
            JSONObject jsonObject = new JSONObject(response);
            map.put("oid", jsonObject.getString("oid"));
            // The whole decrypted object is kept under data, so fields beyond oid stay reachable.
            map.put("data", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "ApiResponseFactory parseGetOrder Error => " + e, e);
        }
    }
    private static void parseGetQQOrder(Map<String, Object> map, String response) {
        if (TextUtils.isEmpty(response))
            return;

        try {
            JSONObject jsonObject = new JSONObject(response);
            map.put("oid", jsonObject.getString("oid"));
            map.put("url_params", jsonObject.getString("url_params"));
            map.put("token", jsonObject.getString("token"));
        } catch (JSONException e) {
            Log.e(TAG, "ApiResponseFactory parseGetQQOrder Error => " + e, e);
        }
    }
    private static void parseLogin(Map<String, Object> map, String response) {
        if (TextUtils.isEmpty(response))
            return;

        try {
            JSONObject jObject = new JSONObject(response);
            // These four keys are required. If any is missing, the exception stops parsing and
            // leaves rc plus the keys already copied.
            map.put("uid", jObject.getString("uid"));
            map.put("u", jObject.getString("u"));
            map.put("access_token", jObject.getString("access_token"));
            map.put("refresh_token", jObject.getString("refresh_token"));

            if (jObject.has("isreg"))
            	map.put("isreg", jObject.getString("isreg"));

            // 能进入到该分支，说明是三方平台登录
            if (jObject.has("t_uid"))
                map.put("t_uid", jObject.getString("t_uid"));

            if (jObject.has("t_uname"))
                map.put("t_uname", jObject.getString("t_uname"));

            if (jObject.has("t_uavatar"))
                map.put("t_uavatar", jObject.getString("t_uavatar"));

            if (jObject.has("t_unick"))
                map.put("t_unick", jObject.getString("t_unick"));
            
            if (jObject.has("t_uaudit"))
            	map.put("t_uaudit", jObject.getString("t_uaudit"));
            
            if (jObject.has("t_usex"))
            	map.put("t_usex", jObject.getString("t_usex"));

            if (jObject.has("freeday"))
                map.put("freeday", jObject.getString("freeday"));
            
            // ext and config are stored re-serialized as JSON strings. A value that is not an
            // object throws and aborts the remaining copies.
            if (jObject.has("ext"))
            	map.put("ext", jObject.getJSONObject("ext").toString());
            
            if (jObject.has("config"))
            	map.put("config", jObject.getJSONObject("config").toString());
        } catch (JSONException e) {
            Log.e(TAG, "ApiResponseFactory parseLogin Error => " + e, e);
        }
    }
    private static void parseGetAlipayOrder
            (Map<String, Object> map, String response) {
        if (TextUtils.isEmpty(response))
            return;

        try {
            JSONObject jsonObject = new JSONObject(response);
            map.put("ap", jsonObject.getString("ap"));
            map.put("oid", jsonObject.getString("oid"));
        } catch (JSONException e) {
            Log.e(TAG, "ApiResponseFactory parseGetAlipayOrder Error => " + e, e);
        }
    }

    public static Map<String, Object> getResponse
            (int type, JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<String, Object>();

        String stringResponse = getStringResponse(jsonObject, map);

        // The decrypted payload is logged only when App.IS_DEBUG_MODE is set.
        if (App.IS_DEBUG_MODE) {
            Log.d(TAG, "URS Response => " + stringResponse);
        }

        // This covers a non-OK rc, a missing or empty data field and failed decryption.
        // ApiAsyncTask reports this null as BUSINESS_ERROR.
        if (TextUtils.isEmpty(stringResponse)) {
            return null;
        }

        switch (type) {
            case Api.ACTION_VALIDATE:
            	parseLogin(map, stringResponse);
                break;
            // All the actions listed here share the order reply shape. An action code that no case
            // matches leaves the map holding just rc.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                parseGetOrder(map, stringResponse);
                break;
            case 13:
                parseGetAlipayOrder(map, stringResponse);
                break;
            case 15:
                parseGetQQOrder(map, stringResponse);
                break;
            default:
                // Nothing to do!
                break;
        }

        return map;
    }

    private static String getStringResponse
            (JSONObject jsonObject, Map<String, Object> map) {
        if (jsonObject == null)
            return null;

        try {
            // A missing or non-numeric rc throws into the catch, so the map stays empty and null
            // is returned.
            int errorCode = jsonObject.getInt("rc");
            map.put("rc", errorCode);

            if (RESULT_OK == errorCode) {
                if (jsonObject.has("data")) {
                    // The data string is passed to DESUtil for decoding and decryption. A failure
                    // there is caught below and yields null.
                    String dataString = jsonObject.getString("data");
                    return  (TextUtils.isEmpty(dataString))
                            ? null : DESUtil.getInstance().getDesAndBase64String(dataString);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "ApiResponseFactory getStringResponse Error => " + e, e);
        }

        return null;
    }
}
