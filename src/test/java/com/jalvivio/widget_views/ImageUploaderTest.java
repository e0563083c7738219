/*
 * Tests the image uploader on the device screen from the pick to the upload. The first test taps
 * the uploader and expects the last intent handed out to be ACTION_OPEN_DOCUMENT. It then hands
 * back a JPEG written to the app's files directory and waits for the image to show, for a local
 * copy with the picked width and a visible progress bar, and for UploadFileService_ to start with
 * that copy's path. The second test presses "Stop all uploads" while nothing uploads, then uploads
 * a larger image and expects the server's file list to show it at the local copy's exact size.
 */
package com.jalvivio.widget_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.service.UploadFileService_;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(DeviceTestRunner.class)
@Config(qualifiers = "w320dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tall screen lays out the device screen's map, whose widget decodes its marker icons from files
public class ImageUploaderTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void imagePickedFromDocumentsIsShownAndItsUploadStarted() throws Exception {
        ScreenActivity_ activity = device.launch();
        device.tap("to_device");
        device.tap("d_uploader");
        // The newest intent the app handed out must be the document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, device.handedOut.get(device.handedOut.size() - 1).intent().getAction());

        ImageUploaderWidgetView uploader = (ImageUploaderWidgetView) device.widget("d_uploader");
        // No drawable before the pick, so a later non-null one can only come from the picked
        // image.
        assertNull(uploader.imageView.getDrawable());
        File picked = new File(activity.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // 40 by 30 pixels, so a width of 40 identifies the picked image in the decoded local
            // copy.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        device.handBack(new Intent().setData(Uri.fromFile(picked)));

        Device.waitFor("the picked image shown", () -> uploader.imageView.getDrawable() != null);
        assertEquals(40, BitmapFactory.decodeFile(uploader.localFile.getPath()).getWidth());
        assertEquals(View.VISIBLE, uploader.progressBarView.getVisibility());
        Intent[] upload = new Intent[1];
        Device.waitFor("the upload started", () -> {
            // Drains every service intent started since the last poll and keeps the one for
            // UploadFileService_, since other services may start in between.
            for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(UploadFileService_.class.getName())) upload[0] = started;
            }
            return upload[0] != null;
        });
        // The service gets the uploader's local copy, not the picked file itself.
        assertEquals(uploader.localFile.getPath(), upload[0].getStringExtra("EXTRA_LOCAL_FILE_PATH"));
    }

    /** A stop-all while no upload runs doesn't abort the next upload. */
    @Test
    public void uploadAfterStoppingAllWhileNoneRanReachesTheServerWhole() throws Exception {
        ScreenActivity_ activity = device.launch();
        device.tap("to_device");
        device.reveal("d_upload_pair");
        device.press("Stop all uploads");
        // The stop request is run here, before any upload exists.
        device.runStartedServices();
        device.tap("d_uploader");
        File picked = new File(activity.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // noise, so that the upload takes several chunks
            Bitmap.createBitmap(new Random(1).ints(400 * 300).toArray(), 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        device.handBack(new Intent().setData(Uri.fromFile(picked)));
        // a finished upload's on_success call (as a failed one's on_failure call) brings the server's answer
        Device.waitFor("the server's answer to the upload", () -> {
            // Started services are run again on every poll, so the upload and its follow-up calls
            // can proceed while the test waits.
            device.runStartedServices();
            return !Device.text(device.reveal("d_result")).contains("Results from the server show here.");
        });
        // d_uploads asks the server for its file list, which is expected in d_result.
        device.tap("d_uploads");
        Device.waitFor("the server's list", () -> Device.text(device.reveal("d_result")).contains("files on the SFTP server"));
        String listed = Device.text(device.widget("d_result"));
        File uploaded = ((ImageUploaderWidgetView) device.reveal("d_uploader")).localFile;
        // Matching the local copy's length checks that the whole file arrived, not just some of
        // its chunks.
        assertTrue(listed, listed.contains("uploads/photo.jpg (" + uploaded.length() + " bytes)"));
    }
}
