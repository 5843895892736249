package com.vivo.ad.model;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 */
public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return msg;
    }
}
