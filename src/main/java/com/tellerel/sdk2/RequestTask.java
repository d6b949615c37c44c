/*
 * Runs a TaskCallback's work on a new thread for each execute and posts the result to the main
 * looper, numbering tasks from one process-wide counter. onTaskStart runs synchronously on the
 * caller's thread before the work begins. runTask always gets null as its param, and execute never
 * calls onTaskPrepare or onTaskProgress.
 */
package com.tellerel.sdk2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one request: runTask on a background thread, then onTaskResult with its result on the main
 * thread.
 */
public class RequestTask {

    public interface TaskCallback {
        void onTaskStart(int taskId);

        void onTaskPrepare(int taskId, Object param);

        void onTaskProgress(int taskId, Object... values);

        Object runTask(int taskId, Object param);

        void onTaskResult(int taskId, Object result);
    }

    private static final AtomicInteger lastId = new AtomicInteger();
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must come first; calling execute again on the same object starts another run
     * with a new id.
     */
    public void execute() {
        final int taskId = lastId.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        callback.onTaskStart(taskId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = callback.runTask(taskId, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTaskResult(taskId, result);
                    }
                });
            }
        }, "RequestTask-" + taskId).start();
    }
}
