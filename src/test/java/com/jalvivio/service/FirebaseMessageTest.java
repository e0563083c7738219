/*
 * Two device tests drive the app through Device: one pushes a data message and waits until the top
 * dialog's text contains that message. The other captures standard output while Play services
 * issues a new token, and waits for the line the token resolver prints.
 */
package com.jalvivio.service;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import playservices.PlayServices;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(DeviceTestRunner.class)
public class FirebaseMessageTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void foregroundDataMessageIsResolvedAndItsAlertShown() {
        device.launch();
        // Device.push puts the JSON under the app's push-data key, as a Firebase data message
        // would carry it.
        Device.push("{\"title\":\"Sale\",\"message\":\"Half price today\"}");
        Device.waitFor("push alert", () -> Device.dialog().contains("Half price today"));
    }

    /** The token resolver of the stand-in API prints each token that it gets. */
    @Test
    public void newTokenReachesTheTokenResolver() throws Exception {
        device.launch();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is redirected before the token is issued, so the resolver's line lands in the
        // buffer. Autoflush makes each println visible to the wait at once.
        System.setOut(new PrintStream(printed, true));
        try {
            String token = PlayServices.newToken();
            Device.waitFor("token at the resolver", () -> printed.toString().contains("has FCM token " + token));
        } finally {
            // Restored in finally, so that a timeout's AssertionError can't leave later tests
            // printing into the buffer.
            System.setOut(console);
        }
    }
}
