package com.jalvivio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;

import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.models.BarcodeResult;
import com.jalvivio.widget_views.WidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import playservices.PlayServices;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start (not a test: run it by name, see README): the launcher activity against the API
 * stand-in, then the steps of the system property "steps", separated by ';' — tap:ITEM_ID,
 * type:ITEM_ID=TEXT, back, open:URI (a deep link), push:JSON (an FCM data message), barcode:VALUE,
 * voice:PHRASE and image:FILE (handed back to the scanner, recognizer or picker that the app opened),
 * nfc:TEXT (a tag with that text), location:LAT,LNG (the device's location, moved there), token (a new FCM token). The
 * services that the app starts run. After start-up and after each step it prints what
 * the screen shows and saves a PNG of it in target/screens.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.launch();
        show(device, 0, "start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":", 2);
            switch (parts[0]) {
                case "tap":
                    device.tap(parts[1]);
                    break;
                case "type":
                    String[] value = parts[1].split("=", 2);
                    device.type(value[0], value[1]);
                    break;
                case "back":
                    device.controller.get().onBackPressed();
                    break;
                case "open":
                    device.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
                    break;
                case "push":
                    Device.push(parts[1]);
                    break;
                case "barcode":
                    BarcodeResult barcode = new BarcodeResult();
                    barcode.setValue(parts[1]);
                    barcode.setCodeType("QR_CODE");
                    device.handBack(new Intent().putExtra("EXTRA_RESULT", barcode));
                    break;
                case "voice":
                    device.handBack(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                            new ArrayList<>(List.of(parts[1]))));
                    break;
                case "image":
                    device.handBack(new Intent().setData(Uri.fromFile(new File(parts[1]))));
                    break;
                case "nfc":
                    device.nfc(parts[1]);
                    break;
                case "location":
                    String[] where = parts[1].split(",");
                    PlayServices.moveTo(Double.parseDouble(where[0]), Double.parseDouble(where[1]));
                    break;
                case "token":
                    System.out.println("new FCM token " + PlayServices.newToken());
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            Device.run(500);
            runStartedServices();
            Device.run(1000);
            show(device, ++n, step);
        }
    }

    /** Runs the services that the app started, as Android would, each command on one instance. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // Play services' own service, which the stand-in plays
            }
            ServiceController<?> service = services.get(intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                services.put(intent.getComponent().getClassName(), service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private static void show(Device device, int n, String step) throws Exception {
        ScreenActivity_ activity = device.controller.get();
        System.out.println("== " + n + " " + step);
        for (WidgetView<?> widget : device.widgets()) {
            System.out.println(widget.getWidgetId() + " [" + widget.getWidget().getType() + "] "
                    + Device.text(widget).trim());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + Device.text(dialog.getWindow().getDecorView()).trim());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
