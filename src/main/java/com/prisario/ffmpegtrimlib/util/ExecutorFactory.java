package com.prisario.ffmpegtrimlib.util;

import executor.BackgroundExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared background executors, each made on first use: quick for short tasks, netImage for
 * loading pictures and frames, and a scheduled one that its user shuts down and drops
 * (NET_SCHEDULED = null) so that the next use makes a new one.
 */
public final class ExecutorFactory {
    public static ScheduledExecutorService NET_SCHEDULED;
    private static ExecutorService quick;
    private static ExecutorService netImage;

    private ExecutorFactory() {
    }

    public static synchronized ExecutorService quick() {
        if (quick == null) {
            quick = BackgroundExecutor.getExecutor();
        }
        return quick;
    }

    public static synchronized ExecutorService netImage() {
        if (netImage == null) {
            netImage = Executors.newFixedThreadPool(3);
        }
        return netImage;
    }

    public static synchronized ScheduledExecutorService schedule() {
        if (NET_SCHEDULED == null || NET_SCHEDULED.isShutdown()) {
            NET_SCHEDULED = Executors.newSingleThreadScheduledExecutor();
        }
        return NET_SCHEDULED;
    }
}
