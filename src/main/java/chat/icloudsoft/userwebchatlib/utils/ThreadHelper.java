/*
 * Holds one main-thread Handler, made on the first post, and one cached thread pool that every
 * caller of postWorkerThread shares.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared background pool.
 */
public class ThreadHelper {
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy, so a task never
     * waits in a queue.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static Handler sMainHandler;

    public static void postUIThread(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    public static void postWorkerThread(Runnable runnable) {
        WORKERS.execute(runnable);
    }
}
