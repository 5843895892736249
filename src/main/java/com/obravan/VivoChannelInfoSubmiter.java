/*
 * Posts a member's channel info as form fields to the API server's /vivo/submit endpoint, but only
 * for a non-null game and a member id that parses to at least 10000. The id check runs on the
 * caller's thread. The HTTP post is wrapped in a Runnable handed to App.execute, and its response
 * or any error is only logged.
 */
package com.obravan;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.BaseGame;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class VivoChannelInfoSubmiter {

    private final static String TAG = "ENJOY_GAME";

    public static void submit(BaseGame game, String memberId, String channelInfo) {
        // A null game sends nothing.
        if(game == null) return;

        try {
            // The id must parse as an int: "9999" is dropped with a warning and "10000" passes. A
            // null or non-numeric id such as "abc" throws NumberFormatException, which is logged
            // and also ends the call.
            int value = Integer.parseInt(memberId);
            if(value < 10000) {
                Log.w(TAG, "VivoChannelInfoSubmiter submit ignore => " + memberId);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "VivoChannelInfoSubmiter submit error => " + e.getMessage());
            return;
        }

        App.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String urlString = "http://" + Hosts.API_SERVER + "/vivo/submit";
                    Log.d(TAG, "Start VivoChannelInfo Submit: " + urlString);
                    // chid carries the static channel id, mid the member id as given, and chinfo
                    // the channel info. channelInfo is not checked anywhere here.
                    Map<String, String> params = new HashMap<>();
                    params.put("chid", BaseGame.getChannelID());
                    params.put("mid", memberId);
                    params.put("chinfo", channelInfo);

                    final String response = HttpUtils.doPost(urlString, 3000, 5000, params);
                    Log.d(TAG, "VivoChannelInfo Submit Response = " + response);
                }  catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "VivoChannelInfo Submit Error => " + e.getMessage(), e);
                }
            }
        });
    }
}
