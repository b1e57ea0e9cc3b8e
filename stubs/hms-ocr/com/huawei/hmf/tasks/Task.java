// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.Task): the outcome of an asynchronous call.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a result or an exception once complete. Listeners run on the main thread, after the task
 * is complete; a listener added later still gets the outcome.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final java.util.List<Runnable> pending = new java.util.ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public static <T> Task<T> forException(Exception e) {
        Task<T> task = new Task<>();
        task.finish(null, e);
        return task;
    }

    private synchronized void finish(TResult result, Exception e) {
        this.result = result;
        this.exception = e;
        this.complete = true;
        for (Runnable r : pending) mainHandler.post(r);
        pending.clear();
    }

    private synchronized void whenComplete(Runnable r) {
        if (complete) {
            mainHandler.post(r);
        } else {
            pending.add(r);
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        whenComplete(() -> {
            if (exception == null) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) listener.onFailure(exception);
        });
        return this;
    }
}
