/*
 * Launches the app and waits until the icon file has been unpacked, then checks it byte for byte
 * against the copy in the server's data.
 */
package com.jalvivio.activity;

import static org.junit.Assert.assertArrayEquals;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(DeviceTestRunner.class)
public class AssetsUpdateTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void iconsOfTheServersZipAreUnpackedForTheScreens() throws Exception {
        File icon = JalvivioApplication.getIconFile(device.launch(), "back.png");
        Device.waitFor("icons", icon::isFile);
        // The data directory comes from the api.data system property, with a relative path as the
        // default.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("api.data", "../stubs/api/data"), "icons/back.png").toPath()),
                Files.readAllBytes(icon.toPath()));
    }
}
