/*
 * Builds a ScreenActionExecutor with its collaborators fetched from their getInstance_ factories,
 * and moves sendActionEventDelayed onto the UI thread with a 500 ms delay. Each getInstance_ call
 * creates a new executor, while the pending modal list stays shared through the static field.
 */
package com.jalvivio.utils.screen;

import android.content.Context;
import android.view.View;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.models.actions.Action;
import com.jalvivio.singletons.StatSingleton_;

import org.androidannotations.api.UiThreadExecutor;

public final class ScreenActionExecutor_
    extends ScreenActionExecutor
{

    private Context context_;
    private Object rootFragment_;

    private ScreenActionExecutor_(Context context) {
        context_ = context;
        init_();
    }

    public static ScreenActionExecutor_ getInstance_(Context context) {
        return new ScreenActionExecutor_(context);
    }

    /**
     * Both constructors call this, so the bus, screen state and context are set before any method
     * of the base class runs.
     */
    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(context_);
        statSingleton = StatSingleton_.getInstance_(context_);
        context = context_;
    }

    public static ScreenActionExecutor_ getInstance_(Context context, Object rootFragment) {
        return new ScreenActionExecutor_(context, rootFragment);
    }

    private ScreenActionExecutor_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    @Override
    void sendActionEventDelayed(final Action action, final View invocationView) {
        final String taskId = "";
        final Runnable runnable = new Runnable() {


            @Override
            public void run() {
                // Calls the base post, not this override, so the delay is applied only once.
                ScreenActionExecutor_.super.sendActionEventDelayed(action, invocationView);
            }

        }
;
        long delay = 500L;
        UiThreadExecutor.runTask(taskId, runnable, delay);
    }


}
