package com.obravan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obravan.config.ConfigManager;
import com.obravan.net.Hosts;
import com.obravan.server.ApiServer;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowLog;

public class TestSupport {

    /** Waits up to 10 s, running the main looper, for a log line of tag that contains text. */
    public static void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (hasLog(tag, text)) return;
            Thread.sleep(50);
        }
        fail("no log " + tag + ": " + text);
    }

    public static boolean hasLog(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The API server stand-in on a free port, with Hosts pointed at it. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer(0);
        Hosts.API_SERVER = "127.0.0.1:" + server.getPort();
        return server;
    }

    /** Drops the cached config, so the next read takes config.json again. */
    public static void resetConfig() throws Exception {
        Field field = ConfigManager.class.getDeclaredField("_config");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
