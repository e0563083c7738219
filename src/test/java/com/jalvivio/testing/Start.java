package com.jalvivio.testing;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.widget_views.WidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not a test: run it by name, see README): the launcher activity against the API
 * stand-in, then the steps of the system property "steps", separated by ';' — tap:ITEM_ID,
 * type:ITEM_ID=TEXT, back, open:URI (a deep link). After start-up and after each step it prints what
 * the screen shows and saves a PNG of it in target/screens.
 */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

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
                    EditText edit = find(device.widget(value[0]), EditText.class);
                    edit.setText(value[1]);
                    break;
                case "back":
                    device.controller.get().onBackPressed();
                    break;
                case "open":
                    device.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            Device.run(1500);
            show(device, ++n, step);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
