package com.jalvivio.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Debounces input: load runs on the main thread with the last notified data once no new data has
 * come for the given delay.
 */
public abstract class SearchDelayHandler<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private T pendingData;

    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            load(pendingData);
        }
    };

    public SearchDelayHandler(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void notifyData(T data) {
        pendingData = data;
        handler.removeCallbacks(loadTask);
        handler.postDelayed(loadTask, delayMillis);
    }

    public abstract void load(T data);
}
