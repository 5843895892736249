package com.obravan.sdk.common.utils;

public class StrUtils {

    /**
     * 0 for null or text that is not a number.
     */
    public static int getInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
