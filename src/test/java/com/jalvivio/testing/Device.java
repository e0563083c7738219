package com.jalvivio.testing;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvivio.JalvivioApplication;
import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.PushMessage;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.service.JalvivioFirebaseMsgService;
import com.jalvivio.service.spice.DataStreamSpiceService;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.widget_views.WidgetView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import playservices.PlayServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Plays the device's part for the app under Robolectric: the app's baseUrl setting pointed at the
 * API stand-in that DeviceTestRunner started, RoboSpice's services bound as Android would bind them, ARCore and a
 * speech recognizer installed and NFC on, and the main looper run while the app waits on the network. As a test's rule it closes the app after the test,
 * as a device would, so that the app's singletons don't keep the last test's screens.
 */
public class Device extends ExternalResource {

    public ActivityController<ScreenActivity_> controller;

    /** Starts the launcher activity against the stand-in and waits until home shows its widgets and the icons. */
    public ScreenActivity_ launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), ScreenActivity_.class));
    }

    public ScreenActivity_ launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        new Configuration_(app).baseUrl().put(System.getProperty("api.baseUrl"));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(recognizer);
        IntentFilter speech = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(recognizer, speech);
        PackageInfo arCore = new PackageInfo();
        arCore.packageName = "com.google.ar.core";
        arCore.versionCode = 261960000;
        shadowOf(app.getPackageManager()).installPackage(arCore);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        PlayServices.install();
        bind(app, ScreenSpiceService.class);
        bind(app, DataStreamSpiceService.class);
        controller = Robolectric.buildActivity(ScreenActivity_.class, intent).setup();
        waitFor("home", () -> !widgets().isEmpty());
        // the start ends once the icons of the server's zip are unpacked and home has reloaded for them
        waitFor("icons", JalvivioApplication.getIconsDir(controller.get())::isDirectory);
        run(300);
        return controller.get();
    }

    /** The clock starts again with each test, so the animation clock forgets the last test's time too. */
    @Override
    protected void before() {
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
    }

    @Override
    protected void after() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static void bind(Application app, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /**
     * Runs the main looper, its clock going on with the real one, until the condition holds; fails
     * after 20 seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!step(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** Runs the main looper, its clock going on with the real one, for the given time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!step(() -> System.currentTimeMillis() >= end)) {
        }
    }

    /** Runs the main looper for 20 ms; unless the condition then holds, lets 20 ms of real time pass. */
    private static boolean step(BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (condition.getAsBoolean()) {
            return true;
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** Hands the data back as the result of the activity that the app last started for one. */
    public void handBack(Intent data) {
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult started = null;
        for (ShadowActivity.IntentForResult next; (next = activity.getNextStartedActivityForResult()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                started = next;
            }
        }
        if (started == null) {
            throw new AssertionError("the app waits for no result");
        }
        activity.receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Firebase delivers a data message of the app's JSON to the app's messaging service. */
    public static void push(String json) {
        Robolectric.buildService(JalvivioFirebaseMsgService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").addData(PushMessage.JALVIVIO_DATA_KEY, json).build());
    }

    /** A tag carrying the text comes near the device, which hands it to the app's activity. */
    public void nfc(String text) {
        byte[] id = {4, 17, 34, 51};
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", from(byte[].class, id),
                from(int[].class, new int[0]), from(Bundle[].class, new Bundle[0]), from(long.class, 0L));
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{
                        new NdefMessage(NdefRecord.createTextRecord("en", text))}));
    }

    /** The widget views on screen, in the order they are laid out. */
    public List<WidgetView<?>> widgets() {
        List<WidgetView<?>> found = new ArrayList<>();
        collect(controller.get().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<WidgetView<?>> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WidgetView) {
            found.add((WidgetView<?>) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    public WidgetView<?> widget(String itemId) {
        for (WidgetView<?> view : widgets()) {
            if (itemId.equals(view.getWidgetId())) {
                return view;
            }
        }
        return null;
    }

    /** Waits until the widget shows, the screen's list scrolled to it as the user would. */
    public WidgetView<?> reveal(String itemId) {
        waitFor(itemId, () -> {
            if (widget(itemId) != null) {
                return true;
            }
            RecyclerView list = list(controller.get().getWindow().getDecorView());
            if (list != null && list.getAdapter() instanceof ScreenWidgetAdapter2) {
                int position = ((ScreenWidgetAdapter2) list.getAdapter()).getItemIdPosition(itemId);
                if (position >= 0) {
                    list.scrollToPosition(position);
                }
            }
            return false;
        });
        return widget(itemId);
    }

    /** The tallest list on screen: the screen's own, not a bar's or a widget's. */
    private static RecyclerView list(View view) {
        RecyclerView found = view instanceof RecyclerView && view.isShown() ? (RecyclerView) view : null;
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView inner = list(((ViewGroup) view).getChildAt(i));
                if (inner != null && (found == null || inner.getHeight() > found.getHeight())) {
                    found = inner;
                }
            }
        }
        return found;
    }

    /** Taps the widget: the first clickable view in it, itself included. */
    public void tap(String itemId) {
        reveal(itemId);
        View clickable = first(widget(itemId), view -> view.isClickable() && view.isShown());
        if (clickable == null) {
            throw new AssertionError(itemId + " has nothing to tap");
        }
        clickable.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the widget's edit field, as the user's keyboard does. */
    public void type(String itemId, String text) {
        EditText edit = find(reveal(itemId), EditText.class);
        edit.requestFocus();
        edit.setText(text);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(first(view, type::isInstance));
    }

    /** The first view of the tree, in layout order, that the test accepts. */
    public static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the dialog on screen, or "" where none shows. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    /** All the text that a view shows, its children's included. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
