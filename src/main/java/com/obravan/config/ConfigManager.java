package com.obravan.config;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The app's JSON config, read once from assets/config.json.
 */
public class ConfigManager {

    private static JSONObject _config = null;

    public static synchronized JSONObject getConfig(Context context) {
        if (_config == null) {
            try (InputStream in = context.getAssets().open("config.json")) {
                byte[] data = new byte[in.available()];
                int read = 0;
                while (read < data.length) read += in.read(data, read, data.length - read);
                _config = new JSONObject(new String(data, StandardCharsets.UTF_8));
            } catch (Exception e) {
                Log.e("ENJOY_GAME", "Config Read Error => " + e, e);
                _config = new JSONObject();
            }
        }
        return _config;
    }
}
