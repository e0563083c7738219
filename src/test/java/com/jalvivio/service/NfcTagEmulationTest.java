package com.jalvivio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The phone acts as an NFC Forum Type-4 tag: a reader's APDUs get the text the server's action gave. */
@RunWith(DeviceTestRunner.class)
public class NfcTagEmulationTest {

    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] NOT_FOUND = {0x6A, (byte) 0x82};

    @Rule
    public final Device device = new Device();

    @Test
    public void readerReadsTheServersTextFromTheEmulatedTag() throws Exception {
        device.launch();
        device.tap("to_device");
        device.tap("d_nfc_send");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NFCTransmitterService.class)));
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(NFCTransmitterService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the tag service is started", started);
        NFCTransmitterService tag = Robolectric.buildService(NFCTransmitterService.class, started).create().startCommand(0, 1).get();

        assertArrayEquals(OK, tag.processCommandApdu(apdu("00A4040007D276000085010100"), null));
        assertArrayEquals(OK, tag.processCommandApdu(apdu("00A4000C02E103"), null));
        byte[] cc = tag.processCommandApdu(apdu("00B000000F"), null);
        assertEquals(17, cc.length);
        assertArrayEquals(OK, Arrays.copyOfRange(cc, 15, 17));
        assertArrayEquals("the NDEF file's id", apdu("E104"), Arrays.copyOfRange(cc, 9, 11));
        assertArrayEquals(OK, tag.processCommandApdu(apdu("00A4000C02E104"), null));
        byte[] nlen = tag.processCommandApdu(apdu("00B0000002"), null);
        assertArrayEquals(OK, Arrays.copyOfRange(nlen, 2, 4));
        int length = (nlen[0] & 0xFF) << 8 | nlen[1] & 0xFF;
        byte[] read = tag.processCommandApdu(new byte[]{0x00, (byte) 0xB0, 0x00, 0x02, (byte) length}, null);
        assertArrayEquals(OK, Arrays.copyOfRange(read, length, length + 2));

        NdefRecord record = new NdefMessage(Arrays.copyOf(read, length)).getRecords()[0];
        assertArrayEquals(NdefRecord.RTD_TEXT, record.getType());
        assertEquals("\u0002enHello from Kareshop", new String(record.getPayload(), StandardCharsets.UTF_8));
    }

    @Test
    public void commandsOutsideTheTagAreAnsweredWithFileNotFound() {
        NFCTransmitterService tag = Robolectric.buildService(NFCTransmitterService.class).create().get();
        assertArrayEquals("unknown AID", NOT_FOUND, tag.processCommandApdu(apdu("00A4040007A000000003101000"), null));
        assertArrayEquals("offset past the file", NOT_FOUND, tag.processCommandApdu(apdu("00B000FF10"), null));
    }

    private static byte[] apdu(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
