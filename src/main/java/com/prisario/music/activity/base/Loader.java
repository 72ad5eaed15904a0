package com.prisario.music.activity.base;

import executor.BackgroundExecutor;
import util.MainHandler;

/**
 * Background loading shared by the base activity, fragment and dialogs: work runs on the shared
 * background pool and its result is handed back on the main thread.
 */
final class Loader {
    interface Task {
        Object loadInBackground(Object arg);

        /**
         * Called on the main thread, only for the latest load of its host.
         */
        void deliver(Object arg, Object result);
    }

    private int generation;

    /**
     * Starts a load; a result that arrives after a newer load was started is dropped.
     */
    void start(final Object arg, final Task task) {
        final int token = ++generation;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = task.loadInBackground(arg);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == generation) {
                            task.deliver(arg, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the result of any load still running.
     */
    void cancel() {
        generation++;
    }
}
