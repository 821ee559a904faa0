// Stand-in for Play Games' AnnotatedData: data loaded from the game server (null when there is none).
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    public AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
