/*
 * Tests the app's host card emulation service NFCTransmitterService. One test taps the NFC
 * widgets, runs the services the app started and reads the emulated tag through Device.readTag.
 * The other two feed raw command APDUs to a freshly created service instance and check its replies
 * byte for byte.
 */
package com.jalvivio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.cardemulation.HostApduService;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The phone acts as an NFC Forum Type-4 tag: a reader's APDUs get the text the server's action gave. */
@RunWith(DeviceTestRunner.class)
public class NfcTagEmulationTest {

    /**
     * ISO 7816-4 status word for file or application not found.
     */
    private static final byte[] NOT_FOUND = {0x6A, (byte) 0x82};

    @Rule
    public final Device device = new Device();

    @Test
    public void readerReadsTheServersTextFromTheEmulatedTag() throws Exception {
        device.launch();
        device.tap("to_device");
        device.tap("d_nfc_send");
        device.runStartedServices();
        assertEquals("Hello from Kareshop", device.readTag());
    }

    @Test
    public void commandsOutsideTheTagAreAnsweredWithFileNotFound() {
        NFCTransmitterService tag = Robolectric.buildService(NFCTransmitterService.class).create().get();
        // Selecting an application ID other than the tag's must be refused.
        assertArrayEquals("unknown AID", NOT_FOUND, tag.processCommandApdu(Device.bytes("00A4040007A000000003101000"), null));
        // P1 and P2 give a read offset of 255, which the test expects to lie past the file.
        assertArrayEquals("offset past the file", NOT_FOUND, tag.processCommandApdu(Device.bytes("00B000FF10"), null));
    }

    /** A tag taken away after its capability read serves it to the next reader. */
    @Test
    public void capabilityContainerIsServedAgainAfterTheTagWasTakenAwayMidRead() {
        NFCTransmitterService tag = Robolectric.buildService(NFCTransmitterService.class).create().get();
        // One capability container per reader session. The second session begins after a link-loss
        // deactivation and must read the same bytes as the first.
        byte[][] containers = new byte[2][];
        for (int reader = 0; reader < 2; reader++) {
            // The same first three commands that Device.readTag sends: select the application,
            // select the capability container, then read it.
            tag.processCommandApdu(Device.bytes("00A4040007D276000085010100"), null);
            tag.processCommandApdu(Device.bytes("00A4000C02E103"), null);
            containers[reader] = tag.processCommandApdu(Device.bytes("00B000000F"), null);
            // Link loss ends the session before the NDEF file is ever selected or read.
            tag.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS);
        }
        assertArrayEquals(containers[0], containers[1]);
    }
}
