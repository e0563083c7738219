package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.ImageUploaderEvent;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Service subclass that injects the bus before onCreate and posts bus events on the UI thread,
 * since uploads report from their worker thread. Start it through intent(context).
 */
public final class UploadFileService_
    extends UploadFileService
{

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    public static UploadFileService_.IntentBuilder_ intent(Context context) {
        return new UploadFileService_.IntentBuilder_(context);
    }

    @Override
    void sendBusEvent(final ImageUploaderEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UploadFileService_.super.sendBusEvent(event);
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<UploadFileService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, UploadFileService_.class);
        }
    }

}
