/*
 * Adds delayed posting on top of the guarded bus.
 */
package com.jalvivio.event;

import android.os.Handler;
import android.os.Message;

public class JalvivioBus extends UnregisterFixBus {

    /**
     * The Handler binds to the calling thread's Looper, so that thread must have one, and the
     * event is posted on it after delay milliseconds.
     */
    public void postDelayed(final Object event, long delay) {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JalvivioBus.this.post(event);
            }

        }.sendEmptyMessageDelayed(0, delay);
    }
}
