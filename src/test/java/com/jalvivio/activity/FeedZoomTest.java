package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The feed's pinch zoom against the API stand-in: the cards change their columns. */
@RunWith(DeviceTestRunner.class)
public class FeedZoomTest {

    @Rule
    public final Device device = new Device();

    /**
     * A pinch out steps the zoom up. The stand-in's card has two appearances,
     * which the zoom cycles through, so a step down would show the same one column; the zoom that the app keeps
     * for the feed's next showing tells them apart. The feed's last section has no template, so it keeps one column.
     */
    @Test
    public void pinchOutShowsTheCardsInOneColumnAndStepsTheZoomUp() {
        ScreenActivity_ activity = device.launch();
        device.tap("to_feed");
        Device.waitFor("feed", () -> device.widget("p2") != null);
        assertEquals("two columns", device.widget("p1").getTop(), device.widget("p2").getTop());

        device.pinch(2);
        Device.waitFor("one column", () -> device.widget("p2").getTop() > device.widget("p1").getTop());
        assertEquals(1, new Configuration_(activity).zoomIdx().get().intValue());
    }
}
