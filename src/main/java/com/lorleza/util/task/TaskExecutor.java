/*
 * Shared cached thread pool behind every background request, download and ping in the SDK.
 */
package com.lorleza.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's blocking work (requests, downloads, pings) off the main thread.
 */
public class TaskExecutor {
    /**
     * Reuses idle threads and starts a new one whenever none is idle, with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "lorleza-task");
        // Daemon threads never keep the JVM running at exit.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
