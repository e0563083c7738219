package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.speech.RecognizerIntent;

import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import playservices.PlayServices;

import java.util.ArrayList;
import java.util.List;

/** What the device hands the app (links, scans, speech, tags, places, polls) reaches the server and its answer shows. */
@RunWith(DeviceTestRunner.class)
public class DeviceFeaturesTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void deepLinkPushesTheScreenThatItNames() {
        device.launch();
        device.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/screens/gallery?from=mail")));
        Device.waitFor("gallery", () -> device.widget("gallery_nav_title") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the scanner decodes its close icon from a file, as legacy graphics can't
    public void barcodeScannedWithTheCameraIsResolvedByTheServer() {
        device.launch();
        device.tap("to_device");
        device.tap("d_scanner");
        assertTrue(device.top() instanceof BarcodeScannerActivity_);
        device.barcode("8594001234567");
        Device.waitFor("barcode alert", () -> Device.dialog().contains("Scanned EAN_13: 8594001234567"));
        assertTrue(device.top() instanceof ScreenActivity_);
    }

    @Test
    public void spokenScreenNameIsResolvedByTheServerToThatScreen() {
        device.launch();
        device.tap("to_device");
        device.tap("d_voice");
        device.handBack(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Gallery", "galaxy"))));
        Device.waitFor("gallery", () -> device.widget("gallery_nav_title") != null);
    }

    @Test
    public void nfcTagIsResolvedByTheServerAndSwitchedOffNfcReported() {
        device.launch();
        device.tap("to_device");
        device.tap("d_nfc_read");
        device.nfc("hello tag");
        Device.waitFor("tag alert", () -> Device.dialog().contains("Tag says: hello tag"));
        device.press("OK");

        shadowOf(NfcAdapter.getDefaultAdapter(device.controller.get())).setEnabled(false);
        device.back();
        device.tap("to_device");
        device.tap("d_nfc_read");
        Device.waitFor("NFC error", () -> Device.dialog().contains("DISABLED_BY_USER"));
    }

    private void askWhereAmI() {
        device.launch();
        device.tap("to_device");
        // the screen's inline reader asks for the camera first
        Device.waitFor("camera request", () -> device.askedPermissions() != null);
        device.answerPermissions(true);
        device.tap("d_location");
        device.answerPermissions(true);
    }

    @Test
    public void whereAmIShowsTheServersAnswerForTheDevicesLocation() {
        askWhereAmI();
        PlayServices.moveTo(50.0755, 14.4378);
        Device.waitFor("location answer", () -> Device.text(device.reveal("d_result")).contains("location granted 50.0755, 14.4378"));
    }

    /**
     * A screen left while it waited for the location's first fix doesn't run its location behaviour when the fix
     * comes (it would reach the device screen opened anew).
     */
    @Test
    public void whereAmIOfAScreenLeftBeforeTheFixBringsNoAnswerLater() {
        askWhereAmI();
        device.back();
        device.tap("to_device");
        device.reveal("d_result");
        PlayServices.moveTo(50.0755, 14.4378);
        Device.run(1000);
        assertEquals("Results from the server show here.", Device.text(device.reveal("d_result")).trim());
    }

    /** The app only logs the resolver's reply to a geofence transition, so the server's alert is read from the log. */
    @Test
    public void geofenceIsSetOnlyWithTheLocationPermissionAndEnteringItBringsTheServersAlert() throws Exception {
        device.launch();
        Application app = device.controller.get().getApplication();
        device.tap("to_device");
        device.tap("d_geofence");
        Device.run(200);
        assertTrue(MultiStoreUtil.getGeofences(app).isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.tap("d_geofence");
        Device.run(200);
        PlayServices.moveTo(50.0880, 14.4220);
        // Android runs the started service, one instance for init_geofencing's own send and Play services' one
        device.runStartedServices();
        Device.waitFor("geofence alert", () -> ShadowLog.getLogsForTag("response").stream()
                .anyMatch(log -> log.msg.contains("Transition reported with {\\\"event\\\":\\\"enter\\\",\\\"place\\\":\\\"shop\\\"}")));
    }

    @Test
    public void dataStreamShowsWhatEachPollBrings() {
        device.launch();
        device.tap("to_actions");
        device.tap("a_stream_pair");
        Device.waitFor("second tick", () -> Device.text(device.reveal("a_stream_value")).contains("Tick 2 at"));
        assertFalse(Device.text(device.widget("a_stream_value")).contains("Tick 1 at"));
    }
}
