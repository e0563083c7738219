package com.jalvivio.service;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvivio.models.PushMessage;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DeviceTestRunner.class)
public class FirebaseMessageTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void foregroundDataMessageIsResolvedAndItsAlertShown() {
        device.launch();
        JalvivioFirebaseMsgService service = Robolectric.buildService(JalvivioFirebaseMsgService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("to")
                .addData(PushMessage.JALVIVIO_DATA_KEY, "{\"title\":\"Sale\",\"message\":\"Half price today\"}").build());
        Device.waitFor("push alert", () -> Device.dialog().contains("Half price today"));
    }
}
