package com.jalvivio.service;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestRunner.class)
public class FirebaseMessageTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void foregroundDataMessageIsResolvedAndItsAlertShown() {
        device.launch();
        Device.push("{\"title\":\"Sale\",\"message\":\"Half price today\"}");
        Device.waitFor("push alert", () -> Device.dialog().contains("Half price today"));
    }
}
