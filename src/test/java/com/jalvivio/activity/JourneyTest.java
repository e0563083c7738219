/*
 * Drives a form screen pushed over home. The app refuses a send while a field is empty, answers a
 * filled send with text built from the typed values, and goes back to home. The second test sends
 * through a button that skips the app's own check and expects the server's refusal both as a flash
 * message and on the email field.
 */
package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The user's path through the app against the API stand-in: push a screen, send a form, go back. */
@RunWith(DeviceTestRunner.class)
public class JourneyTest {

    @Rule
    public final Device device = new Device();

    private String shown(String itemId) {
        // The text is trimmed so that surrounding whitespace in the view cannot affect the
        // equality checks.
        return Device.text(device.widget(itemId)).trim();
    }

    @Test
    public void formPushedRefusedEmptyThenAnsweredFromItsValuesAndBackReturnsHome() {
        device.launch();
        device.tap("to_form");
        // Both conditions must hold, so the wait ends only once the form has replaced home, not
        // while both are present.
        Device.waitFor("form over home", () -> device.widget("form_send") != null && device.widget("to_form") == null);

        device.tap("form_send");
        Device.waitFor("refusal", () -> device.widget("flash_text") != null);
        // The refusal is shown in the name item itself, while the form's title keeps its own text.
        assertEquals("Please enter your name", shown("name"));
        assertEquals("Tell us about you", shown("form_title"));

        device.type("name", "Ann");
        device.type("email", "ann@example.com");
        device.tap("form_send");
        Device.waitFor("answer", () -> device.widget("form_flash_text") != null);
        assertEquals("Thank you, Ann! A reply goes to ann@example.com.", shown("form_flash_text"));

        device.back();
        Device.waitFor("home again", () -> device.widget("to_form") != null && device.widget("form_send") == null);
    }

    @Test
    public void serverRefusesAnInvalidFieldThatTheAppDidNotCheck() {
        device.launch();
        device.tap("to_form");
        device.type("name", "Ann");
        device.type("email", "ann@example");
        // form_send_raw is used here, where form_send in the first test is refused by the app
        // before sending; the address lacks a domain ending, which only the server's answer
        // catches.
        device.tap("form_send_raw");
        Device.waitFor("server's answer", () -> device.widget("form_flash_text") != null);
        assertEquals("\"ann@example\" is no e-mail address.", shown("form_flash_text"));
        // The field's text doubles as the assertion message, so a failure shows what the email
        // item held.
        assertTrue(shown("email"), shown("email").contains("\"ann@example\" is no e-mail address"));
    }
}
