/*
 * Opens a screen in web mode and uses Robolectric's WebView shadow to check that it loads /page
 * under the API base URI with JavaScript turned on. It then hands the screen's WebViewClient a tap
 * on a link in the app's own scheme. The client must take over that load, and the detail screen
 * must open showing the link's from parameter. click builds the request object, and shownWebView
 * finds the visible WebView under the window's decor view.
 */
package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

/** A screen in web mode shows the server's page, and links of the app's scheme go to the resolver. */
@RunWith(DeviceTestRunner.class)
public class WebScreenTest {

    @Rule
    public final Device device = new Device();

    private static WebView shownWebView(View view) {
        // Only a WebView that is shown counts, so a hidden one elsewhere in the hierarchy is
        // passed over.
        return (WebView) Device.first(view, v -> v instanceof WebView && v.isShown());
    }

    /** The request of a link that the user follows in the page. */
    private static WebResourceRequest click(String url) {
        // The request describes a plain link tap: a main-frame GET with a user gesture, no
        // redirect and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void webScreenLoadsTheServersPageAndResolvesTheAppsLinks() {
        ScreenActivity_ activity = device.launch();
        device.tap("to_web");
        View decor = activity.getWindow().getDecorView();
        // The WebView is looked up again on each poll, since it may not exist yet when the wait
        // starts.
        Device.waitFor("web view", () -> shownWebView(decor) != null && shadowOf(shownWebView(decor)).getLastLoadedUrl() != null);
        WebView web = shownWebView(decor);
        assertEquals(JalvivioApplication.getApiUri(activity) + "/page", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The link's scheme is the shop_id string resource, which is what makes it an app link
        // rather than a web page.
        String link = activity.getString(R.string.shop_id) + "://app/screens/detail?from=web";
        // A true result means the client dealt with the link itself instead of letting the WebView
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, click(link)));
        Device.waitFor("detail", () -> Device.text(device.reveal("detail_info")).contains("Opened from: web"));
    }
}
