package com.vivo.unionsdk.open;

/**
 * Stand-in for the vivo union SDK (sign-in and billing; not the real SDK): a plain replacement that lets the project run.
 */
public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
