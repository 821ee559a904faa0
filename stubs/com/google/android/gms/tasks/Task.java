// Stand-in for Google Play services' Tasks API (com.google.android.gms.tasks.Task): the outcome
// of a call to a Google service. The stand-in services finish their work before they hand the
// task back; every listener is answered later on the main thread, as Play services does. A
// listener tied to an activity is dropped once that activity is destroyed. An exception that is a
// CancellationException stands for a cancelled call.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;

public class Task<T> {
    private final T result;
    private final Exception exception;

    /** A finished call: its result, or the exception it failed with (result then unused). */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public boolean isCanceled() {
        return exception instanceof CancellationException;
    }

    public Exception getException() {
        return isCanceled() ? null : exception;
    }

    /**
     * A failed or cancelled task throws IllegalStateException here, unlike Play services, which
     * throws RuntimeExecutionException on failure and CancellationException on cancellation.
     */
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

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return answer(isSuccessful(), activity, () -> listener.onSuccess(result));
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return answer(getException() != null, activity, () -> listener.onFailure(exception));
    }

    public Task<T> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        return answer(isCanceled(), activity, listener::onCanceled);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(null, listener);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return answer(true, activity, () -> listener.onComplete(this));
    }

    private Task<T> answer(boolean applies, Activity activity, Runnable call) {
        if (applies) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Listeners tied to an activity are dropped here only once the activity is
                // destroyed, unlike Play services, which removes them when it stops.
                if (activity == null || !activity.isDestroyed()) {
                    call.run();
                }
            });
        }
        return this;
    }
}
