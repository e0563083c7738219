package com.jalvivio.service;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.models.PushMessage;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Service subclass that injects the bus before onCreate and posts the push and token events on the
 * UI thread, since FCM calls the service on its worker thread.
 */
public final class JalvivioFirebaseMsgService_
    extends JalvivioFirebaseMsgService
{

    private void init_() {
        bus = JalvivioBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    @Override
    void sendEvent(final PushMessage msg) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                JalvivioFirebaseMsgService_.super.sendEvent(msg);
            }

        }, 0L);
    }

    @Override
    void sendTokenEvent(final String token) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                JalvivioFirebaseMsgService_.super.sendTokenEvent(token);
            }

        }, 0L);
    }

}
