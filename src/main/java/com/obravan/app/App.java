package com.obravan.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App {

    /**
     * DEBUG of the app config, set when GameApplication attaches.
     */
    public static boolean IS_DEBUG_MODE = false;

    private static final ExecutorService _executor = Executors.newCachedThreadPool();

    /**
     * Runs the task off the calling thread.
     */
    public static void execute(Runnable runnable) {
        _executor.execute(runnable);
    }
}
