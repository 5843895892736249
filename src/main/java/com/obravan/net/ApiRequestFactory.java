/*
 * Builds the form fields for an API POST. Business parameters are flattened into a JSON object of
 * string values and tagged with the platform marker. DESUtil then encrypts the JSON, which is sent
 * under data together with a fixed issdk value and the app key as cid.
 */
package com.obravan.net;

import android.content.Context;

import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.DESUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestFactory {

	public static final int NOT_ONE_KEY = 0;
	public static final int ONE_KEY = 1;

	private static final String DATA = "data";
	private static final String IS_SDK = "issdk";
	private static final String CLIENT_ID = "cid";
	private static final String OS = "os";

	public static Map<String, String> getRequestParams(
			Context context, Map<String, Object> parameter) {

		// fill business parameter.
		JSONObject json = new JSONObject();
		// Null values are skipped. Every other value is stored as its toString(), so numbers and
		// booleans arrive as JSON strings.
		for (String key : parameter.keySet()) {
			Object object = parameter.get(key);
			if (object == null)
				continue;

			try {
				json.put(key, object.toString());
			} catch (JSONException e) {
				// This is unimportant
			}
		}

		try {
			// This is written after the loop, so it overrides any os entry the caller supplied.
			json.put(OS, "a"); // android
		} catch (JSONException e) {
			// This is unimportant
		}

		String paramsString = DESUtil.getInstance().getEncAndBase64String(json.toString());
		Map<String, String> params = new HashMap<String, String>();
		params.put(DATA, paramsString);
		params.put(IS_SDK, "c2Rr");
		params.put(CLIENT_ID, BaseUtils.getAppKey(context));

		return params;
	}
}
