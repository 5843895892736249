package com.obravan.net;

public class Hosts {

    /**
     * host:port of the API server, API_SERVER of the app config.
     */
    public static String API_SERVER = "";

    /**
     * The URL of an API action; null for any action but validate.
     */
    public static String getApiUrls(int action) {
        return action == Api.ACTION_VALIDATE ? "http://" + API_SERVER + "/api/validate" : null;
    }
}
