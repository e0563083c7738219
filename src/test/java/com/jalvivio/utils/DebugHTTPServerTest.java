/*
 * Checks that a deep link makes the app serve its debug pages over plain HTTP on the loopback port
 * 8888, reading the home page and the commands page and checking their text; after each test the
 * static DebugHTTPServer.enable flag is set back to false.
 */
package com.jalvivio.utils;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(DeviceTestRunner.class)
public class DebugHTTPServerTest {

    @Rule
    public final Device device = new Device();

    @After
    public void disable() {
        // The flag is static, so without this reset it would stay on for later tests run in the
        // same JVM.
        DebugHTTPServer.enable = false;
    }

    @Test
    public void deepLinkStartsTheDebugPages() throws IOException {
        device.launch();
        device.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cz-kareshop://enable_web_debuging")));
        String home = get("/");
        // The home page must name the modal stack and the API address that DeviceTestRunner put
        // into api.baseUrl; the page body is the assertion message, so a failure shows what was
        // served.
        assertTrue(home, home.contains("Modal stack") && home.contains(System.getProperty("api.baseUrl")));
        String commands = get("/commands");
        // The commands page must hold its own content, not a copy of the home page.
        assertTrue(commands, commands.contains("Reload top screen") && !commands.contains("Modal stack"));
    }

    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8888" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
