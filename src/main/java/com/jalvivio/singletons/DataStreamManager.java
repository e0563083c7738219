/*
 * Keeps named data streams alive by re-sending a screen request as soon as the previous one ends,
 * keyed by the action's data-stream id. start registers a Stream and begins its loop, replacing
 * any stream with the same id. pauseAll cancels in-flight requests, and resumeAll restarts them
 * with a new ScreenContext. stop and stopAll shut streams down and drop them from the map. Each
 * response's behavior goes to ScreenActionExecutor, and auto-cancel streams remove themselves
 * through onStop after their first success.
 */
package com.jalvivio.singletons;

import android.content.Context;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.StartDataStreamAction;
import com.jalvivio.models.actions.StopDataStreamAction;
import com.jalvivio.request.ScreenRequest;
import com.jalvivio.request.ScreenRequest_;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.service.spice.DataStreamSpiceService;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenActionExecutor_;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.HashMap;
import java.util.Map;

@EBean
public class DataStreamManager {

    @RootContext
    Context context;

    /**
     * start hands this context to new streams; resumeAll replaces it and pushes it to every
     * existing stream.
     */
    ScreenContext screenContext;

    /**
     * Holds active streams by data-stream id, at most one per id, because start stops and
     * overwrites any existing entry.
     */
    private final Map<String, Stream> streams = new HashMap<>();

    /**
     * A Stream runs this callback when it ends itself after an auto-cancel success; the manager
     * uses it to drop the stream from streams.
     */
    private interface Call {
        void call();
    }

    /**
     * Runs one polling loop in which each finished request starts the next, on its own
     * SpiceManager bound to DataStreamSpiceService.
     */
    public static class Stream {

        private final Context context;
        private final SpiceManager mSpiceManager;
        private final StartDataStreamAction action;
        private final ScreenActionExecutor executor;
        private final ScreenRequest.Entity entity;
        private ScreenContext screenContext;
        private ScreenRequest request;
        /**
         * Counts the requests sent; it is used only in log lines.
         */
        private int counter = 0;
        Call onStop;
        /**
         * Becomes true once the error actions have run for the current series of failures, and a
         * success resets it, so a long outage fires onErrorActions once instead of on every retry.
         */
        boolean isFailedEventHandled = false;

        public Stream(Context context, ScreenContext screenContext, StartDataStreamAction action, ScreenRequest request, Call onStop) {
            this.screenContext = screenContext;
            this.request = request;
            this.context = context;
            this.action = action;
            this.onStop = onStop;

            // Only the entity is kept from the initial request, because each round builds a new
            // request around it.
            this.entity = request.getEntity();

            this.executor = ScreenActionExecutor_.getInstance_(context);
            this.mSpiceManager = new SpiceManager(DataStreamSpiceService.class);
        }

        /**
         * Builds a new request with the action's destination and the saved entity and stores it in
         * request, which pause and stop later cancel.
         */
        private void sendRequest() {
            counter++;
            Logger.log(Logger.PRIORITY.INFO, "Stream", "%s send request %d", action.getDataStreamId(), counter);
            request = ScreenRequest_.getInstance_(context);
            request.setDestination(action.getDestination());
            request.setEntity(this.entity);

            mSpiceManager.execute(request, new RequestListener<ScreenResponse>() {
                @Override
                public void onRequestSuccess(ScreenResponse response) {
                    isFailedEventHandled = false;
                    Logger.log(Logger.PRIORITY.INFO, "Stream", "%s onRequestSuccess %d", action.getDataStreamId(), counter);
                    // The next request goes out before this response is handled, so polling
                    // continues while the behavior runs. An auto-cancel stream instead stops after
                    // its first success and removes itself through onStop.
                    if (!action.isAutoCancel()) sendRequest();
                    else {
                        stop();
                        onStop.call();
                    }

                    executor.setScreenContext(screenContext);
                    executor.onLoad(response.getBehavior());
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                    Logger.log(Logger.PRIORITY.INFO, "Stream", "%s onRequestFailure %d %s", action.getDataStreamId(), counter, e.getCause());
                    // A cancellation, from pause or stop, ends the loop here. Any other failure
                    // retries at once, with no delay.
                    if (!(e instanceof RequestCancelledException)) {

                        if (!isFailedEventHandled) {
                            isFailedEventHandled = true;
                            executor.setScreenContext(screenContext);
                            if (action.getOnErrorActions() != null)
                                for (Action action : action.getOnErrorActions())
                                    executor.execute(action, null);
                        }

                        sendRequest();
                    }
                }
            });
        }

        void pause() {
            Logger.log(Logger.PRIORITY.INFO, "Stream", "%s pause", action.getDataStreamId());
            // Cancels the current request; its failure callback then gets
            // RequestCancelledException and sends nothing more until resume.
            request.cancel();
        }

        void resume() {
            Logger.log(Logger.PRIORITY.INFO, "Stream", "%s resume", action.getDataStreamId());
            sendRequest();
        }

        void start() {
            Logger.log(Logger.PRIORITY.INFO, "Stream", "%s start", action.getDataStreamId());
            mSpiceManager.start(context);
            sendRequest();
        }

        void stop() {
            Logger.log(Logger.PRIORITY.INFO, "Stream", "%s stop", action.getDataStreamId());
            // Cancels the current request, then stops the SpiceManager if start had started it.
            mSpiceManager.cancel(request);
            if (mSpiceManager.isStarted())
                mSpiceManager.shouldStop();
        }
    }


    public void pauseAll() {
        if (!streams.isEmpty())
            Logger.log(Logger.PRIORITY.INFO, "Stream", "pauseAll");

        for (Stream stream : streams.values())
            stream.pause();
    }

    public void resumeAll(ScreenContext screenContext) {
        if (!streams.isEmpty())
            Logger.log(Logger.PRIORITY.INFO, "Stream", "resumeAll");

        this.screenContext = screenContext;
        for (Stream stream : streams.values()) {
            stream.screenContext = screenContext;
            stream.resume();
        }
    }

    public void start(final StartDataStreamAction action, final ScreenRequest request) {

        // A stream already running under this id is stopped here and then overwritten by the put
        // below.
        if (streams.containsKey(action.getDataStreamId()))
            streams.get(action.getDataStreamId()).stop();

        Logger.log(Logger.PRIORITY.INFO, "Stream", "start action %s", action.getDataStreamId());

        Stream stream = new Stream(context, screenContext, action, request, new Call() {
            @Override
            public void call() {
                removeStream(action);
            }
        });
        streams.put(action.getDataStreamId(), stream);
        stream.start();
    }

    public void stop(StopDataStreamAction action) {
        Logger.log(Logger.PRIORITY.INFO, "Stream", "pause action %s", action.getDataStreamId());
        if (streams.containsKey(action.getDataStreamId())) {
            streams.get(action.getDataStreamId()).stop();
            streams.remove(action.getDataStreamId());
        }
    }

    public void stopAll() {
        if (!streams.isEmpty())
            Logger.log(Logger.PRIORITY.INFO, "Stream", "stopAll");

        for (Stream stream : streams.values())
            stream.stop();

        // The map is cleared only after the loop, so it is never modified while being iterated.
        streams.clear();
    }

    private void removeStream(StartDataStreamAction action) {
        streams.remove(action.getDataStreamId());
    }

}
