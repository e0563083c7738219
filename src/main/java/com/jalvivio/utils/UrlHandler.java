package com.jalvivio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.models.LinkHandling;
import com.jalvivio.models.Webview;

import java.util.Locale;

/**
 * Decides what happens with a link a web view is about to open. handle returns true when the link
 * was consumed here and the web view must not load it.
 */
public class UrlHandler {

    private static final String TAG = "UrlHandler";

    public static boolean handle(Context context, String url, boolean isFirstLoad, String shopId, Webview webview) {
        return handle(context, url, isFirstLoad, shopId,
                webview != null ? webview.getLinkHandling() : null, webview != null ? webview.getData() : null);
    }

    /**
     * tel: opens the dialer, mailto: the e-mail app, links of the app's scheme (the shop id) go to
     * the deep-link resolver. http(s) links follow linkHandling: internal (the default) loads them in
     * the web view, external opens them in a browser, resolve sends them to the resolver with data.
     * The first load of a web view always stays in it. Other schemes are handed to the system.
     */
    public static boolean handle(Context context, String url, boolean isFirstLoad, String shopId, LinkHandling linkHandling, ObjectNode data) {
        if (url == null) {
            return false;
        }
        Logger.log(Logger.PRIORITY.DEBUG, TAG, "handle %s (first load %b)", url, isFirstLoad);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase(Locale.US) : "";

        if (scheme.equals("tel")) {
            handlePhoneNumber(context, uri.getSchemeSpecificPart());
            return true;
        }
        if (scheme.equals("mailto")) {
            MailTo mailTo = MailTo.parse(url);
            handleEmailNumber(context, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody());
            return true;
        }
        if (isDeeplink(url, shopId)) {
            return resolve(context, url, data);
        }
        if (scheme.equals("http") || scheme.equals("https")) {
            if (isFirstLoad || linkHandling == null || linkHandling.is(LinkHandling.TYPE_INTERNAL)) {
                return false;
            }
            if (linkHandling.is(LinkHandling.TYPE_RESOLVE)) {
                return resolve(context, url, data);
            }
            startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    /**
     * A deep link is a URL of the app's own scheme, which is the shop id.
     */
    public static boolean isDeeplink(String url, String shopId) {
        return url != null && shopId != null && !shopId.isEmpty()
                && url.toLowerCase(Locale.US).startsWith(shopId.toLowerCase(Locale.US) + ":");
    }

    public static void handlePhoneNumber(Context context, String phoneNumber) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
    }

    public static void handleEmailNumber(Context context, String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email != null ? email : "", null));
        if (email != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(context, intent);
    }

    /**
     * Hands the link to the screen activity's resolver, which sends it to the API. Without a
     * screen activity the link is left to the web view.
     */
    private static boolean resolve(Context context, String url, ObjectNode data) {
        while (context instanceof ContextWrapper && !(context instanceof ScreenActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof ScreenActivity) {
            ((ScreenActivity) context).resolveDeeplink(url, data);
            return true;
        }
        Logger.log(Logger.PRIORITY.WARN, TAG, "no screen activity to resolve %s", url);
        return false;
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log(Logger.PRIORITY.WARN, TAG, "no activity for %s", intent.getData());
        }
    }
}
