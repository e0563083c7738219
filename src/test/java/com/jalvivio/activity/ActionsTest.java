package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Actions of the stand-in's actions screen, run as the user taps them. */
@RunWith(DeviceTestRunner.class)
public class ActionsTest {

    @Rule
    public final Device device = new Device();

    private String started(String itemId) {
        int before = device.handedOut.size();
        device.tap(itemId);
        return device.handedOut.size() == before ? "nothing" : device.handedOut.get(before).intent().toUri(0);
    }

    @Test
    public void outgoingActionsHandTheUserToTheSystemApps() {
        device.launch();
        device.tap("to_actions");
        assertEquals("tel:%2B420123456789#Intent;action=android.intent.action.DIAL;end", started("a_dial"));
        assertEquals("sms:+420123456789#Intent;S.sms_body=Hello%20from%20Kareshop;end", started("a_sms"));
        assertEquals("mailto:shop%40example.com#Intent;action=android.intent.action.SENDTO;"
                + "S.android.intent.extra.SUBJECT=Question;S.android.intent.extra.TEXT=Hello%2C;end", started("a_email"));
        assertEquals("#Intent;action=android.intent.action.SEND;type=text/plain;"
                + "S.android.intent.extra.TEXT=https%3A%2F%2Fexample.com%2Fcarpets;end", started("a_share"));
    }

    @Test
    public void alertInputIsSentToTheServerWhichAnswersOnTheScreen() {
        device.launch();
        device.tap("to_actions");
        device.tap("a_alert");
        Device.waitFor("alert", () -> Device.dialog().contains("Your name"));
        Device.find(device.topDialog().getWindow().getDecorView(), EditText.class).setText("Ann");
        device.press("Send");
        Device.waitFor("answer", () -> Device.text(device.reveal("a_result")).contains("Ann"));
    }

    @Test
    public void modalShowsItsScreenOverTheStackAndBackClosesIt() {
        device.launch();
        device.tap("to_actions");
        device.tap("a_modal");
        Device.waitFor("detail", () -> device.widget("detail_nav_title") != null && device.widget("a_modal") == null);
        device.back();
        Device.waitFor("actions again", () -> device.widget("a_modal") != null && device.widget("detail_nav_title") == null);
        assertEquals(0, device.widgets().stream().filter(w -> w.getWidgetId().startsWith("detail")).count());
    }
}
