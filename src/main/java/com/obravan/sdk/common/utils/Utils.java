package com.obravan.sdk.common.utils;

import android.content.Context;

public class Utils {

    /**
     * The preference's value, or null when it is absent.
     */
    public static String readPreference(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
