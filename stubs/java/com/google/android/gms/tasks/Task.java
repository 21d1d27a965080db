// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
// Every task here is already complete; listeners are called on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        final Task<T> self = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(self);
            }
        });
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }
}
