package com.jalvivio.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.activity.ar_koberce.ArDepthActivity;
import com.jalvivio.widget_views.WidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import playservices.MapCanvas;
import playservices.PlayServices;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test: run it by name, see README): the launcher activity against the API
 * stand-in, then the steps of the system property "steps", separated by ';' — tap:ITEM_ID,
 * press:TEXT, type:ITEM_ID=TEXT, back, drag:ITEM_ID=FROM,TO, touch:X,Y, pinch:FACTOR, allow, deny, open:URI (a
 * deep link), push:JSON (an FCM data message), barcode:VALUE (read by the open camera scanner),
 * voice:PHRASE and image:FILE (handed back to the recognizer or picker that the app opened),
 * nfc:TEXT (a tag with that text), nfcread (another phone reading the tag that the app emulates),
 * location:LAT,LNG (the device's location, moved there), token (a new FCM token). The services that the app
 * starts run, and so do the activities of its own package. After start-up and after each step it
 * prints what the activity on top shows, the markers that its map shows (and their places in the window), its dialog,
 * what the app handed to other apps, the page that a web screen loaded and where the AR screen's renderer draws the
 * carpet, and saves a PNG of the screen in target/screens.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private int shownHandedOut;
    /** What the last nfcread step's reader read. */
    private String read;

    @Test
    public void run() throws Exception {
        Device device = new Device();
        try {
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
                    case "press":
                        device.press(parts[1]);
                        break;
                    case "type":
                        String[] value = parts[1].split("=", 2);
                        device.type(value[0], value[1]);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "drag":
                        String[] drag = parts[1].split("[=,]");
                        View widget = device.reveal(drag[0]);
                        Device.drag(widget, widget.getWidth() * Float.parseFloat(drag[1]), widget.getWidth() * Float.parseFloat(drag[2]));
                        break;
                    case "touch":
                        String[] point = parts[1].split(",");
                        device.touch(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
                        break;
                    case "pinch":
                        device.pinch(Float.parseFloat(parts[1]));
                        break;
                    case "allow":
                    case "deny":
                        device.answerPermissions(parts[0].equals("allow"));
                        break;
                    case "open":
                        device.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
                        break;
                    case "push":
                        Device.push(parts[1]);
                        break;
                    case "barcode":
                        device.barcode(parts[1]);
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
                    case "nfcread":
                        read = device.readTag();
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
                device.runStartedServices();
                Device.run(1000);
                show(device, ++n, step);
            }
        } finally {
            device.after();
        }
    }

    private void show(Device device, int n, String step) throws Exception {
        Activity activity = device.top();
        System.out.println("== " + n + " " + step);
        if (!(activity instanceof ScreenActivity_)) {
            System.out.println("activity: " + activity.getClass().getSimpleName() + " " + Device.text(activity.getWindow().getDecorView()).trim());
        }
        for (WidgetView<?> widget : device.widgets()) {
            System.out.println(widget.getWidgetId() + " [" + widget.getWidget().getType() + "] "
                    + Device.text(widget).trim());
        }
        View root = activity.getWindow().getDecorView();
        MapCanvas map = (MapCanvas) Device.first(root, view -> view instanceof MapCanvas && view.isShown());
        if (map != null) {
            for (MapCanvas.Shown marker : map.shown()) {
                System.out.println(String.format(Locale.ROOT, "map marker: %s at %.2f,%.2f", marker, marker.x(), marker.y()));
            }
            MapCanvas.Shown window = map.window();
            if (window != null) {
                System.out.println(String.format(Locale.ROOT, "map info window: %s at %.2f,%.2f", window, window.x(), window.y()));
            }
        }
        WebView web = (WebView) Device.first(root, view -> view instanceof WebView && view.isShown());
        if (web != null) {
            System.out.println("web page: " + shadowOf(web).getLastLoadedUrl());
        }
        for (; shownHandedOut < device.handedOut.size(); shownHandedOut++) {
            System.out.println("handed to another app: " + describe(device.handedOut.get(shownHandedOut).intent()));
        }
        if (read != null) {
            System.out.println("the NFC reader read: " + read);
            read = null;
        }
        if (activity instanceof ArDepthActivity) {
            float[] model = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "renderer"), "modelMatrix");
            System.out.println(model == null ? "AR: the renderer draws no carpet"
                    : String.format(Locale.ROOT, "AR: the renderer draws the carpet at %.3f, %.3f, %.3f", model[12], model[13], model[14]));
        }
        String[] asked = device.askedPermissions();
        if (asked != null) {
            System.out.println("asks for: " + String.join(", ", asked) + " (allow or deny)");
        }
        Dialog dialog = device.topDialog();
        if (dialog != null) {
            System.out.println("dialog: " + Device.text(dialog.getWindow().getDecorView()).trim());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // the dialog over the dimmed screen, where its window's gravity puts it
            View window = dialog.getWindow().getDecorView();
            // a first frame starts the window's animations, a second one ends them
            Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888));
            window.draw(frame);
            endAnimations(window);
            window.draw(frame);
            canvas.drawColor(0x99000000);
            Rect at = new Rect();
            Gravity.apply(dialog.getWindow().getAttributes().gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at);
            canvas.translate(at.left, at.top);
            window.draw(canvas);
        }
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, n + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Robolectric draws no frame of a dialog's window, so the time of its views' animations stands
     * still at their first frame: they are set to have begun a minute before, as on a device they have.
     */
    private static void endAnimations(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().setStartTime(view.getDrawingTime() - 60000);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The intent's action, data, type and text extras. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getAction() == null ? "(no action)" : intent.getAction());
        if (intent.getData() != null) {
            text.append(" ").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type ").append(intent.getType());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object extra = extras.get(key);
                if (extra instanceof CharSequence || extra instanceof String[]) {
                    text.append(" ").append(key).append("=")
                            .append(extra instanceof String[] ? Arrays.toString((String[]) extra) : extra);
                }
            }
        }
        return text.toString();
    }
}
