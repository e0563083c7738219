/*
 * Turns incoming intents, deep link URIs, Branch link parameters and push messages into one
 * resolve request sent through a RoboSpice manager, with this class as the request's listener.
 * Until InitSingleton reports that it is initialized, the latest deep link and the latest push
 * message are held as pending, and resolveIfNeeded replays them later; a newer item replaces an
 * older one of the same kind. A successful response passes its behavior to the activity's action
 * executor, and a failure is logged and passed to ErrorHandler. The injected fields and the
 * activity must be set, and onStart called, before any request is sent.
 */
package com.jalvivio.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.ActionSource;
import com.jalvivio.models.PushMessage;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ActionResolveRequest;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.singletons.InitSingleton;
import com.jalvivio.utils.screen.ErrorHandler;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

import static com.jalvivio.utils.Logger.log;

public class ActionResolver implements RequestListener<ScreenResponse> {

    Configuration_ configuration;
    InitSingleton initSingleton;
    ScreenStateSingleton screenStateSingleton;

    ActionResolveRequest request;

    ScreenActivity activity;

    Uri deepLinkPendingUri = null;
    PushMessage pushPendingMessage = null;
    ObjectNode pendingData = null;

    private SpiceManager mSpiceManager = new SpiceManager(ScreenSpiceService.class);

    /**
     * Intent ids already handled, so the same intent is not resolved twice.
     */
    HashSet<Long> analyzedIntentIds = new HashSet<>();


    /**
     * Copies each non-empty query parameter name with its first decoded value; for example,
     * ?a=1&a=2&b= gives {a:"1", b:""}.
     */
    private static ObjectNode createDataFromUri(Uri uri) {
        ObjectNode data = new ObjectMapper().createObjectNode();
        for (String key : uri.getQueryParameterNames()) {
            if (key == null || key.isEmpty()) {
                continue;
            }
            data.put(key, uri.getQueryParameter(key));
        }
        return data;
    }

    private boolean isBranchDeepLink(Uri uri) {
        // A link counts as a Branch link when it carries a link_click_id parameter or uses one of
        // three fixed hosts.
        return uri.getQueryParameter("link_click_id") != null
                || uri.getHost().equals("sample-shop.app.example")
                || uri.getHost().equals("sample-shop.mobile.example")
                || uri.getHost().equals("sample-shop.links.example");
    }

    private void resolveUri(Uri uri, ObjectNode data) {
        log(Logger.PRIORITY.WARN, "ActionResolver", "send request deeplink API resolver %s ", uri);

        if (initSingleton.isInitialized()) {
            // Branch links are sent only when the app has a Branch key, and they need the data
            // Branch supplies; with null data the link is logged and dropped.
            if (hasAppBranchId() && isBranchDeepLink(uri)) {
                if (data != null) {
                    sendToApi("deeplink", new ActionSource("branch"), uri.toString(), data);
                } else {
                    log(Logger.PRIORITY.ERROR, "ActionResolver", "missing branch data");
                }
            } else {
                if (data == null) {
                    data = createDataFromUri(uri);
                }

                if (uri.getHost().equals("switch_env")) {
                    String shopID = configuration.shopId().getOr("sample-shop");
                    String uriEnv = uri.getPath().replace("/", "");
                    String url = String.format("%s://app/switch/?shop_id=%s&env=%s", shopID, shopID, uriEnv);
                    activity.resolveDeeplink(url, null);
                } else if (uri.getHost().equals("enable_web_debuging")) {
                    // Both debug hosts set the shared static flag and then start or stop the
                    // activity's debug server.
                    DebugHTTPServer.enable = true;
                    Log.w("ActionResolver", "startDebugHttpServer");
                    activity.startDebugHttpServer();
                } else if (uri.getHost().equals("disable_web_debuging")) {
                    DebugHTTPServer.enable = false;
                    Log.w("ActionResolver", "stopDebugHttpServer");
                    activity.stopDebugHttpServer();
                } else {
                    sendToApi("deeplink", new ActionSource("jalvivio"), uri.toString(), data);
                }
            }
        } else {
            // Before initialization the link and its data are saved for resolveIfNeeded, replacing
            // any earlier pending link.
            deepLinkPendingUri = uri;
            pendingData = data;
        }
    }


    private void sendToApi(String actionType, ActionSource source, String link, ObjectNode data) {
        log(Logger.PRIORITY.DEBUG, "ActionResolver", "send request %s API resolver %s", actionType, link);
        // The same request object is refilled on every call, together with the top screen id for
        // index 0.
        request.set(actionType, screenStateSingleton.getTopScreenId(0), source, link, data);
        mSpiceManager.execute(request, this);
    }

    public void analyzeIntent(Intent intent) {


        if (intent != null) {
            // The value -1 marks an intent without an id; it is never added to the set, so such
            // intents are never blocked as repeats.
            long intentId = intent.getLongExtra("INTENT_ID_EXTRA", -1);

            // block deeplink repeat load
            if (analyzedIntentIds.contains(intentId)) {
                return;
            }

            if (intentId != -1) {
                analyzedIntentIds.add(intentId);
            }
            Uri intentUri = intent.getData();

            // A Branch link in the intent data is not resolved here; that intent falls through to
            // the extras checks.
            if (intentUri != null && !isBranchDeepLink(intentUri)) {
                resolveUri(intentUri, null);
                // Clearing the data, or the extras below, leaves nothing to resolve if the same
                // intent is analyzed again.
                intent.setData(null);
            } else if (intent.hasExtra("PUSH_MSG_EXTRA")) {
                PushMessage pushMessage = intent.getParcelableExtra("PUSH_MSG_EXTRA");
                resolvePushMsg(pushMessage);
                intent.removeExtra("jalvivio_data");
                intent.replaceExtras(new Bundle());

            } else if (intent.getExtras() != null) {
                // Without the push extra, all extras are read as a push message, which is resolved
                // only when its data is non-empty; the extras are cleared either way.
                PushMessage pushMessage = new PushMessage(intent.getExtras());
                if (pushMessage.getData().size() > 0) {
                    resolvePushMsg(pushMessage);
                }
                intent.removeExtra("jalvivio_data");
                intent.replaceExtras(new Bundle());
            }
        }
    }

    /**
     * Stores every Branch parameter as a string: non-string values in their string form and
     * missing values as empty strings.
     */
    public ObjectNode createDataFromBranch(JSONObject linkParams) {
        ObjectNode data = new ObjectMapper().createObjectNode();

        Iterator<String> iterator = linkParams.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            data.put(key, linkParams.optString(key, ""));
        }

        return data;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Logger.log(spiceException);
        ErrorHandler.handle(activity, spiceException);
    }

    public void resolveIfNeeded() {
        log(Logger.PRIORITY.DEBUG, "ActionResolver", "resolveIfNeeded");

        // The fields are cleared before resolving so that, if initialization is still not done,
        // resolveUri can store the item again without losing it. At most one item is handled per
        // call, the deep link first, so a pending push waits for the next call.
        if (deepLinkPendingUri != null) {
            Uri resolvingUri = deepLinkPendingUri;
            ObjectNode data = pendingData;
            deepLinkPendingUri = null;
            pendingData = null;
            resolveUri(resolvingUri, data);

        } else if (pushPendingMessage != null) {

            PushMessage resolvingMessage = pushPendingMessage;
            pushPendingMessage = null;
            resolvePushMsg(resolvingMessage);
        }

    }

    public void resolvePushMsg(PushMessage msg) {
        log(Logger.PRIORITY.DEBUG, "ActionResolver", "send request push msg API resolver %s", msg);

        if (initSingleton.isInitialized()) {
            String actionType = "push";
            ActionSource source = new ActionSource("jalvivio");
            // Foreground pushes use their own action type; the source is always jalvivio.
            if (msg.isFromForeground()) {
                actionType = "push_foreground";
            }
            sendToApi(actionType, source, msg.getUrl(), msg.getData());
        } else {
            log(Logger.PRIORITY.DEBUG, "ActionResolver", "init singleton is uninitialized. Save msg as pending", msg);
            // A later message replaces an earlier pending one.
            pushPendingMessage = msg;
        }
    }

    @Override
    public void onRequestSuccess(ScreenResponse screenResponse) {
        // Responses without a behavior are ignored.
        if (screenResponse.getBehavior() != null) {
            activity.getActionExecutor().onLoad(screenResponse.getBehavior());
        }

    }

    private boolean hasAppBranchId() {
        // The string resource value no_key means no Branch key is configured.
        return !activity.getString(R.string.branch_io_key).equals("no_key");
    }

    public void onStart() {
        // The spice manager uses the activity as its context; pair each call with onStop.
        mSpiceManager.start(activity);
    }

    public void onStop() {
        mSpiceManager.shouldStop();
    }

    /**
     * Data may be null: a non-Branch link then gets its data from its query string, and a Branch
     * link, when a Branch key exists, is dropped.
     */
    public void resolve(String consumedLink, ObjectNode data) {
        Uri uri = Uri.parse(consumedLink);
        resolveUri(uri, data);
    }

    public void resolveBranch(String consumedLink, JSONObject linkParams) {
        Uri uri = Uri.parse(consumedLink);
        ObjectNode data = createDataFromBranch(linkParams);
        resolveUri(uri, data);
    }
}
