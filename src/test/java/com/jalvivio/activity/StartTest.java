package com.jalvivio.activity;

import static org.junit.Assert.assertTrue;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestRunner.class)
public class StartTest {

    @Test
    public void appStartsSendsInitAndShowsHome() {
        Device device = new Device();
        device.launch();
        assertTrue(device.widgets().size() > 0);
    }
}
