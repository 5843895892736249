package com.vivo.mobilead.util;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 */
public class VOpenLog {
    public static void setEnableLog(boolean enable) {
        // The stand-in writes no SDK log.
    }
}
