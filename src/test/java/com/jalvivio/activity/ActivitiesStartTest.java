/*
 * Starts single activities directly with Robolectric and checks that each one builds its views;
 * the barcode scanner must also ask for the camera permission. start keeps the controller so the
 * @After method can tear the activity down.
 */
package com.jalvivio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.BarcodeScanner;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(DeviceTestRunner.class)
public class ActivitiesStartTest {

    private ActivityController<?> controller;

    /**
     * Points the intent at the activity class and runs setup, which brings the activity to a
     * resumed, visible state before it is returned.
     */
    private <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> started = Robolectric.buildActivity(activity, intent.setClass(RuntimeEnvironment.getApplication(), activity));
        controller = started;
        return started.setup().get();
    }

    @After
    public void close() {
        // This relies on each test having called start, which sets controller.
        controller.pause().stop().destroy();
    }

    private static <T> T parse(String json, Class<T> type) throws Exception {
        // Single quotes become double quotes so JSON can be written in Java strings without
        // escapes; as a result, a value cannot hold an apostrophe.
        return ResponseLogConverter.getSharedMapper().readValue(json.replace('\'', '"'), type);
    }

    @Test
    public void barcodeScannerShowsItsViewAndAsksForTheCamera() throws Exception {
        BarcodeScanner scanner = parse("{'barcode_filter':['qr_code']}", BarcodeScanner.class);
        BarcodeScannerActivity_ activity = start(BarcodeScannerActivity_.class, new Intent().putExtra("barcodeScanner", scanner));
        assertNotNull(activity.findViewById(R.id.act_barcode_scanner_view));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void develShowsItsInfo() {
        DevelActivity_ activity = start(DevelActivity_.class, new Intent());
        assertNotNull(activity.findViewById(R.id.activity_devel_webview));
        assertNotNull(activity.findViewById(R.id.info));
    }
}
