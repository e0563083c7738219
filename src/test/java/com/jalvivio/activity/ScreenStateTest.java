/*
 * Checks how screens are renewed: by a reload button, by invalidating home from another screen, by
 * an update handed to the screen over the event bus, and by a reinit that moves to another shop.
 * Freshness shows as a change in a served text, so steps move the looper clock on by more than a
 * second before a new serving is expected to differ. backHomeLater is the shared step that
 * advances time and returns to home. The floating button test builds the reply with the same
 * shared mapper that parses network replies.
 */
package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnServiceCallResponseEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

/** Screens served afresh on reload and invalidation, a reply's updates, and the switch to another shop. */
@RunWith(DeviceTestRunner.class)
public class ScreenStateTest {

    @Rule
    public final Device device = new Device();

    private String shown(String itemId) {
        return Device.text(device.reveal(itemId));
    }

    /** Goes back to home after the stand-in's clock has moved on, so that a new serving shows another time. */
    private void backHomeLater() {
        Device.run(1100);
        device.back();
        // Home's title must be present and the actions screen's title gone, so the next step sees
        // home alone.
        Device.waitFor("home", () -> device.widget("a_title") == null && device.widget("home_nav_title") != null);
    }

    @Test
    public void reloadShowsTheScreenServedAfresh() {
        device.launch();
        device.tap("to_actions");
        String served = shown("a_title");
        // The clock moves on by 1100 ms before the reload so that a fresh serving can show a
        // different text from served.
        Device.run(1100);
        device.tap("a_reload");
        Device.waitFor("fresh actions screen", () -> !shown("a_title").equals(served));
    }

    @Test
    public void invalidatedHomeLoadsAgainWhenShown() {
        device.launch();
        String served = shown("home_info");
        device.tap("to_actions");
        backHomeLater();
        // After a plain visit, home keeps its first serving: 300 ms more still shows the same
        // text, the baseline the invalidations below must change.
        Device.run(300);
        assertEquals(served, shown("home_info"));

        device.tap("to_actions");
        device.tap("a_invalidate");
        backHomeLater();
        Device.waitFor("home served again", () -> !shown("home_info").equals(served));

        // The second invalidation is compared with the text from the previous invalidation, not
        // with the first serving, so it must bring yet another change.
        String again = shown("home_info");
        device.tap("to_actions");
        device.tap("a_invalidate_w");
        backHomeLater();
        Device.waitFor("home served for its invalid title", () -> !shown("home_info").equals(again));
    }

    /** A reply handed to the screen, as the uploader hands on its call's, takes the floating button off with its update. */
    @Test
    public void removeUpdateTakesTheFloatingButtonOffTheScreen() throws Exception {
        device.launch();
        Device.waitFor("the floating button", () -> device.widget("home_fab") != null);
        // The reply holds a single remove update for home_floating, whose data lists the home_fab
        // button that the wait below expects to vanish.
        ScreenResponse reply = ResponseLogConverter.getSharedMapper().readValue("{\"screen_id\":\"home\",\"response_type\":\"simple\","
                + "\"updates\":[{\"type\":\"remove\",\"item_id\":\"home_floating\","
                + "\"data\":{\"item_id\":\"home_floating\",\"widgets\":[{\"type\":\"floating_button\",\"item_id\":\"home_fab\"}]}}]}", ScreenResponse.class);
        // Posting the event on the activity's bus hands over the reply as if a service call for
        // home had returned it.
        JalvivioBus_.getInstance_(device.top()).post(new OnServiceCallResponseEvent("home", reply));
        Device.waitFor("home without it", () -> device.widget("home_fab") == null);
    }

    @Test
    public void reinitSwitchesTheShopAndStartsAgainFromItsInit() {
        ScreenActivity_ first = device.launch();
        Configuration_ configuration = new Configuration_(first);
        String appId = MultiStoreUtil.getAppId(first, configuration);
        device.tap("to_actions");
        device.tap("a_reinit");
        // The first activity is checked right after the tap with no wait, so the reinit must
        // destroy it synchronously.
        assertTrue(first.isDestroyed());
        assertEquals("demo-shop", configuration.shopId().get());
        // The shop id is switched, and the app id in use before the switch is kept as the previous
        // one.
        assertEquals(appId, configuration.previouslyAppId().get());

        ScreenActivity_ second = (ScreenActivity_) device.top();
        // The new activity's app id and the new shop's star icon arrive asynchronously, so both
        // are awaited rather than asserted.
        Device.waitFor("the new shop's app id", () -> MultiStoreUtil.getAppId(second, configuration) != null);
        Device.waitFor("icons of the new shop", () -> new File(JalvivioApplication.getIconsDir(second), "star.png").isFile());
    }
}
