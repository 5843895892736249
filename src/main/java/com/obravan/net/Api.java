/*
 * Packs validate's arguments under the server's short keys u, uid, p, chid, pid and t, with pid
 * taken from the provider's id. It queues an ApiAsyncTask on App's cached thread pool, so validate
 * returns before any network work starts.
 */
package com.obravan.net;

import android.content.Context;

import com.obravan.account.IAccountProvider;
import com.obravan.app.App;
import com.obravan.sdk.common.net.ApiRequestListener;

import java.util.HashMap;
import java.util.Map;

public class Api {

    /**
     * Action code given to ApiAsyncTask; Hosts.getApiUrls maps only this code to a URL.
     */
    public static final int ACTION_VALIDATE = 0;

    /**
     * Validates the account on the API server in the background; the answer reaches listener.
     */
    public static void validate(Context context, IAccountProvider provider, ApiRequestListener listener,
                                String name, String memberId, String password, String channelId, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("u", name);
        params.put("uid", memberId);
        params.put("p", password);
        params.put("chid", channelId);
        params.put("pid", provider.getId());
        params.put("t", type);
        App.execute(new ApiAsyncTask(context, ACTION_VALIDATE, listener, params));
    }
}
