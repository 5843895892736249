/*
 * The config is cached in a static field under the class lock, so the file is parsed at most once
 * per process. Any open, read or parse failure is logged and cached as an empty object. Callers
 * therefore never get null, and every opt lookup falls back to its default.
 */
package com.obravan.config;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The app's JSON config, read once from assets/config.json.
 */
public class ConfigManager {

    private static JSONObject _config = null;

    public static synchronized JSONObject getConfig(Context context) {
        if (_config == null) {
            try (InputStream in = context.getAssets().open("config.json")) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
                _config = new JSONObject(data.toString("UTF-8"));
            } catch (Exception e) {
                Log.e("ENJOY_GAME", "Config Read Error => " + e, e);
                _config = new JSONObject();
            }
        }
        return _config;
    }
}
