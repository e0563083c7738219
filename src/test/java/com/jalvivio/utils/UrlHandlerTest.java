/*
 * Checks how UrlHandler.handle routes a link from a web view. A link in the shop's own scheme, or
 * any link whose LinkHandling says resolve, goes to the activity's resolveDeeplink. Tel and mailto
 * links become dialer and mail intents. A plain web link returns false, so it stays in the web
 * view, unless LinkHandling asks for an external view. A recording ScreenActivity subclass shows
 * whether the resolver was reached, and Robolectric's application shadow shows which activity, if
 * any, was started.
 */
package com.jalvivio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvivio.activity.ScreenActivity;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.LinkHandling;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceTestRunner.class)
public class UrlHandlerTest {

    /** Records the links handed to the resolver instead of posting them to the API. */
    public static class RecordingScreenActivity extends ScreenActivity {
        /**
         * Stays null until resolveDeeplink runs, so a null after a call proves the resolver was
         * not reached.
         */
        String resolved;

        @Override
        public void resolveDeeplink(String path, ObjectNode context) {
            resolved = path;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingScreenActivity activity = Robolectric.buildActivity(RecordingScreenActivity.class).get();
    // a web view's context wraps the activity
    private final Context context = new ContextThemeWrapper(activity, 0);
    /**
     * The shop id from resources is also the URL scheme of the shop's own deep links, as the first
     * test builds them.
     */
    private final String shopId = app.getString(R.string.shop_id);

    /**
     * Fixes the boolean argument to false and the trailing argument to null, so each test varies
     * only the URL and the link handling.
     */
    private boolean handle(String url, LinkHandling linkHandling) {
        return UrlHandler.handle(context, url, false, shopId, linkHandling, null);
    }

    @Test
    public void deepLinkOfTheShopsSchemeGoesToTheResolver() {
        String url = shopId + "://product?id=12";
        // True means the link was dealt with outside the web view; here no activity may start and
        // only the resolver sees the URL.
        assertTrue(handle(url, null));
        assertEquals(url, activity.resolved);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void phoneAndEmailLinksOpenDialerAndMailApp() {
        assertTrue(handle("tel:+420123456789", null));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part of "tel:+420123456789" is the bare number, which must reach the
        // dialer unchanged.
        assertEquals("+420123456789", dial.getData().getSchemeSpecificPart());

        assertTrue(handle("mailto:shop@example.com?subject=Order", null));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The address must also arrive as a one-element EXTRA_EMAIL array, and the subject query
        // parameter is split out into EXTRA_SUBJECT.
        assertArrayEquals(new String[]{"shop@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Order", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(activity.resolved);
    }

    @Test
    public void webLinkStaysInWebViewUnlessExternalOrResolved() {
        String url = "https://example.com/page";
        assertFalse(handle(url, null));
        // With the boolean argument true, even TYPE_EXTERNAL keeps the link in the web view and
        // starts nothing.
        assertFalse(UrlHandler.handle(context, url, true, shopId, new LinkHandling(LinkHandling.TYPE_EXTERNAL), null));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the flag false, TYPE_EXTERNAL hands the exact URL to an ACTION_VIEW intent.
        assertTrue(handle(url, new LinkHandling(LinkHandling.TYPE_EXTERNAL)));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        assertTrue(handle(url, new LinkHandling(LinkHandling.TYPE_RESOLVE)));
        assertEquals(url, activity.resolved);
    }
}
