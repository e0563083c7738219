package com.jalvivio.testing;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalvivio.JalvivioApplication;
import com.jalvivio.activity.BarcodeScannerActivity;
import com.jalvivio.activity.ScreenActivity_;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.PushMessage;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.service.spice.DataStreamSpiceService;
import com.jalvivio.service.spice.ScreenSpiceService;
import com.jalvivio.widget_views.WidgetView;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

import playservices.PlayServices;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Plays the device's part for the app under Robolectric: the app's baseUrl setting pointed at the
 * API stand-in that DeviceTestRunner started, RoboSpice's services bound as Android would bind them, ARCore and a
 * speech recognizer installed and NFC on, and the main looper run while the app waits on the network.
 * The activities of the app's own package that the app starts are started as Android would, each on
 * top of the last, and a finished one hands its result back to the one that asked; what the app
 * hands to other apps, and the permissions it asks for, are kept for the user to answer. As a test's
 * rule it closes the app after the test, as a device would, so that the app's singletons don't keep
 * the last test's screens.
 */
public class Device extends ExternalResource {

    /** An intent that an activity handed on, with the request code that a result must come back with. */
    public record Started(Activity by, ShadowActivity.IntentForResult request) {
        public Intent intent() {
            return request.intent;
        }
    }

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final byte[] OK = {(byte) 0x90, 0x00};

    /** The device whose app runs, so that the looper's steps follow its activities. */
    private static Device running;

    /** The launcher activity: the first ScreenActivity_ of the task. */
    public ActivityController<ScreenActivity_> controller;
    /** The task's activities, the top one last. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Started> openedBy = new HashMap<>();
    /** What the app handed to other apps, oldest first. */
    public final List<Started> handedOut = new ArrayList<>();
    /** What the app handed to other apps for a result that hasn't come back yet. */
    private final List<Started> waiting = new ArrayList<>();
    /** The app's permission requests that wait for the user's answer. */
    private final List<Started> asked = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;

    /** Starts the launcher activity against the stand-in and waits until home shows its widgets and the icons. */
    public ScreenActivity_ launch() {
        Application app = RuntimeEnvironment.getApplication();
        new Configuration_(app).baseUrl().put(System.getProperty("api.baseUrl"));
        // what a device grants at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.NFC, Manifest.permission.FOREGROUND_SERVICE);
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
        running = this;
        controller = Robolectric.buildActivity(ScreenActivity_.class, new Intent(app, ScreenActivity_.class)).setup();
        activities.add(controller);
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
        running = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            end(activities.get(i), Lifecycle.State.DESTROYED);
        }
        services.values().forEach(ServiceController::destroy);
    }

    private static void bind(Application app, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /** The activity that the user sees. */
    public Activity top() {
        return topController().get();
    }

    private ActivityController<? extends Activity> topController() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Starts the activities of the app's package that the app started, as Android would, and closes
     * those that finished, handing their results back; keeps what went to other apps.
     */
    private void follow() {
        for (boolean changed = true; changed && !activities.isEmpty(); ) {
            changed = false;
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                open(new Started(top(), next));
                changed = true;
            }
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Started started) {
        Intent intent = started.intent();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asked.add(started);
            return;
        }
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        ActivityInfo info = resolved == null ? null : resolved.activityInfo;
        if (info == null || !info.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            handedOut.add(started);
            if (started.request.requestCode >= 0) {
                waiting.add(started);
            }
            return;
        }
        Class<? extends Activity> type = type(info.name, Activity.class);
        ActivityController<? extends Activity> below = topController();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                end(activities.remove(i), Lifecycle.State.DESTROYED);
            }
            asked.clear();
            below = null;
        } else if (type.isInstance(top()) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            below.newIntent(intent);
            return;
        }
        if (below != null) {
            end(below, Lifecycle.State.STARTED);
        }
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
        if (below != null) {
            end(below, Lifecycle.State.CREATED);
        }
        activities.add(opened);
        openedBy.put(opened.get(), started);
        if (activities.size() == 1 && opened.get() instanceof ScreenActivity_) {
            controller = (ActivityController<ScreenActivity_>) opened;
        }
    }

    /** Closes the finished activity; the one below comes back with the result, if the starter asked for one. */
    private void close(int index) {
        ActivityController<? extends Activity> closing = activities.remove(index);
        boolean wasTop = index == activities.size();
        Started started = openedBy.remove(closing.get());
        // its permission dialog goes with it
        asked.removeIf(request -> request.by == closing.get());
        end(closing, Lifecycle.State.STARTED);
        ActivityController<? extends Activity> back = wasTop ? topController() : null;
        if (back != null) {
            back.restart();
        }
        if (started != null && started.request.requestCode >= 0 && !started.by.isDestroyed()) {
            ShadowActivity result = shadowOf(closing.get());
            shadowOf(started.by).receiveResult(started.intent(), result.getResultCode(), result.getResultIntent());
        }
        if (back != null) {
            back.resume();
        }
        end(closing, Lifecycle.State.DESTROYED);
    }

    /** Takes the activity down to the state, through the steps that Android takes. */
    private static void end(ActivityController<? extends Activity> activity, Lifecycle.State state) {
        Lifecycle.State now = ((LifecycleOwner) activity.get()).getLifecycle().getCurrentState();
        if (now == Lifecycle.State.RESUMED && state.compareTo(now) < 0) {
            activity.pause();
        }
        if (now.isAtLeast(Lifecycle.State.STARTED) && state.compareTo(Lifecycle.State.STARTED) < 0) {
            activity.stop();
        }
        if (now != Lifecycle.State.DESTROYED && state == Lifecycle.State.DESTROYED) {
            activity.destroy();
        }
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
        idle(Duration.ofMillis(20));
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

    /** Runs the main looper (for the time, or what is due now), then follows the activities that the app opened or closed. */
    private static void idle(Duration time) {
        if (time == null) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(time);
        }
        if (running != null) {
            running.follow();
        }
    }

    /** Hands the data back as the result of the other app that the app last started for one. */
    public void handBack(Intent data) {
        if (waiting.isEmpty()) {
            throw new AssertionError("the app waits for no result");
        }
        Started started = waiting.remove(waiting.size() - 1);
        shadowOf(started.by).receiveResult(started.intent(), Activity.RESULT_OK, data);
        idle(null);
    }

    /** The app's permission request whose dialog shows: the top activity's, else the first that waits. */
    private Started permissionRequest() {
        for (Started started : asked) {
            if (started.by == top()) {
                return started;
            }
        }
        return asked.isEmpty() ? null : asked.get(0);
    }

    /** The permissions of the app's request that waits for the user's answer, or null. */
    public String[] askedPermissions() {
        Started started = permissionRequest();
        return started == null ? null : started.intent().getStringArrayExtra(PERMISSION_NAMES);
    }

    /**
     * Answers the app's pending permission request as the system dialog does: the device grants or
     * denies it (a granted fine location brings the coarse one), and the activity that asked comes
     * back with the answer.
     */
    public void answerPermissions(boolean allow) {
        Started started = permissionRequest();
        if (started == null) {
            throw new AssertionError("the app asks for no permission");
        }
        asked.remove(started);
        String[] names = started.intent().getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            // the permission controller grants the coarse location along with the fine one
            if (Arrays.asList(names).contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        }
        ActivityController<? extends Activity> asker = topController();
        boolean resumed = started.by == top() && ((LifecycleOwner) top()).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        // the dialog had paused the activity; it resumes with the answer
        if (resumed) {
            asker.pause();
        }
        shadowOf(started.by).receiveResult(started.intent(), Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        if (resumed) {
            asker.resume();
        }
        idle(null);
    }

    /** Firebase delivers a data message of the app's JSON to the app's messaging service. */
    public static void push(String json) {
        PlayServices.message(Map.of(PushMessage.JALVIVIO_DATA_KEY, json));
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

    /** The camera scanner that is open, the scanner activity's or the inline reader's, reads the code. */
    public void barcode(String value) {
        BarcodeFormat format = value.matches("\\d{13}") ? BarcodeFormat.EAN_13
                : value.matches("\\d{8}") ? BarcodeFormat.EAN_8 : BarcodeFormat.QR_CODE;
        Result result = new Result(value, value.getBytes(StandardCharsets.UTF_8), null, format);
        if (top() instanceof BarcodeScannerActivity) {
            ((BarcodeScannerActivity) top()).handleResult(result);
        } else {
            BarcodeView reader = find(top().getWindow().getDecorView(), BarcodeView.class);
            BarcodeCallback decoded = reader == null ? null : ReflectionHelpers.getField(reader, "callback");
            if (decoded == null) {
                throw new AssertionError("no camera scanner is open");
            }
            decoded.barcodeResult(new BarcodeResult(result, null));
        }
        idle(null);
    }

    /** Runs the services that the app started, as Android would, each command on one instance. */
    public void runStartedServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue; // another app's service, such as Play services' own
            }
            service(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The running instance of the app's service, created when first wanted. */
    private ServiceController<?> service(String className) {
        return services.computeIfAbsent(className, name -> Robolectric.buildService(type(name, Service.class)).create());
    }

    /** The app's class of that name. */
    private static <T> Class<? extends T> type(String name, Class<T> base) {
        try {
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Another phone reads the tag that the app emulates: its commands go to the app's enabled NFC
     * service, as Android routes them (select the application, the capability container, the NDEF
     * file); answers the text of the tag's first record.
     */
    public String readTag() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        HostApduService tag = null;
        for (ResolveInfo info : found) {
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            if (app.getPackageManager().getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                tag = (HostApduService) service(info.serviceInfo.name).get();
            }
        }
        if (tag == null) {
            throw new AssertionError("no tag is emulated");
        }
        apdu(tag, "00A4040007D276000085010100");
        apdu(tag, "00A4000C02E103");
        byte[] cc = apdu(tag, "00B000000F");
        apdu(tag, String.format("00A4000C02%02X%02X", cc[9], cc[10]));
        byte[] nlen = apdu(tag, "00B0000002");
        int length = (nlen[0] & 0xFF) << 8 | nlen[1] & 0xFF;
        byte[] ndef = apdu(tag, String.format("00B00002%02X", length));
        try {
            byte[] payload = new NdefMessage(ndef).getRecords()[0].getPayload();
            int language = payload[0] & 0x3F;
            return new String(payload, 1 + language, payload.length - 1 - language, StandardCharsets.UTF_8);
        } catch (android.nfc.FormatException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the command to the tag and answers the data of its reply, failing unless the tag answers 90 00. */
    private static byte[] apdu(HostApduService tag, String hex) {
        byte[] reply = tag.processCommandApdu(bytes(hex), null);
        if (reply == null || reply.length < 2 || !Arrays.equals(OK, Arrays.copyOfRange(reply, reply.length - 2, reply.length))) {
            throw new AssertionError("the tag refused " + hex + ": " + (reply == null ? "no answer" : Arrays.toString(reply)));
        }
        return Arrays.copyOf(reply, reply.length - 2);
    }

    /** The bytes that the hex digits write. */
    public static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The widget views on screen, in the order they are laid out. */
    public List<WidgetView<?>> widgets() {
        List<WidgetView<?>> found = new ArrayList<>();
        collect(top().getWindow().getDecorView(), found);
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
            RecyclerView list = list();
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
    public RecyclerView list() {
        return list(top().getWindow().getDecorView());
    }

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
        idle(null);
    }

    /**
     * Clicks the clickable view that shows the text, or the server's icon of that id where a control
     * has no text: in the dialog on top where one shows, else on the screen, whose list is scrolled
     * until the text shows.
     */
    public void press(String text) {
        Dialog dialog = topDialog();
        File iconFile = JalvivioApplication.getIconFile(top(), text + ".png");
        Bitmap icon = iconFile.isFile() ? BitmapFactory.decodeFile(iconFile.getPath()) : null;
        View root = (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
        RecyclerView list = dialog != null ? null : list(root);
        int[] scrolled = {0};
        waitFor(text, () -> {
            if (showing(root, text, icon) != null || list == null || scrolled[0] >= list.getAdapter().getItemCount()) {
                return true;
            }
            list.scrollToPosition(scrolled[0]++);
            return false;
        });
        View shows = showing(root, text, icon);
        if (shows == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        for (View view = shows; ; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> items = (AdapterView<?>) view.getParent();
                int position = items.getPositionForView(view);
                items.performItemClick(view, position, items.getItemIdAtPosition(position));
                break;
            }
            if (view.isClickable()) {
                view.performClick();
                break;
            }
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("\"" + text + "\" can't be pressed");
            }
        }
        idle(null);
    }

    /** The view that shows the text, or the icon where it is given. */
    private static View showing(View root, String text, Bitmap icon) {
        return first(root, view -> view.isShown() && (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)
                || icon != null && view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && looksLike(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap(), icon)));
    }

    /** Whether the picture shows the icon, drawn at the picture's size: its pixels differ little on average. */
    private static boolean looksLike(Bitmap picture, Bitmap icon) {
        Bitmap scaled = Bitmap.createScaledBitmap(icon, picture.getWidth(), picture.getHeight(), true);
        long difference = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int a = picture.getPixel(x, y), b = scaled.getPixel(x, y);
                for (int shift = 0; shift < 32; shift += 8) {
                    difference += Math.abs((a >>> shift & 0xFF) - (b >>> shift & 0xFF));
                }
            }
        }
        return difference < 24L * 4 * picture.getWidth() * picture.getHeight();
    }

    /** Types the text into the input of the dialog on top where one shows, else the widget's edit field, as the user's keyboard does. */
    public void type(String itemId, String text) {
        Dialog dialog = topDialog();
        EditText edit = find(dialog != null ? dialog.getWindow().getDecorView() : reveal(itemId), EditText.class);
        edit.requestFocus();
        edit.setText(text);
    }

    /** Goes back: the dialog on top is cancelled, else the activity on top goes back. */
    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        idle(null);
    }

    /** A tap on the top activity's window at x and y, fractions of its width and height. */
    public void touch(float x, float y) {
        View root = top().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        touch(root, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, root.getWidth() * x, root.getHeight() * y, 0));
        touch(root, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, root.getWidth() * x, root.getHeight() * y, 0));
        idle(null);
    }

    /** A finger dragged across the view from one x to the other, halfway down it, once the view is scrolled wholly into view. */
    public static void drag(View view, float fromX, float toX) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        touch(root, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            touch(root, MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, at[0] + fromX + (toX - fromX) * i / 10, y, 0));
        }
        touch(root, MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
        run(50);
    }

    /**
     * Two fingers on the screen's list, on a diagonal where neither touches a control of it, move
     * apart (or together) until they stand the factor further apart.
     */
    public void pinch(float factor) {
        RecyclerView list = list();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // fingers closer than the smallest span of a pinch make no pinch
        float from = ViewConfiguration.get(list.getContext()).getScaledMinimumScalingSpan() * 1.1f / Math.min(factor, 1);
        float to = from * factor, start = (float) (from / Math.sqrt(8));
        float x = at[0] + start, y = at[1] + start;
        while (control(list, x - start, y - start) || control(list, x + start, y + start)) {
            x += 2;
            if (x > at[0] + list.getWidth() - start) {
                x = at[0] + start;
                y += 2;
            }
            if (y > at[1] + list.getHeight() - start) {
                throw new AssertionError("the list has no place free of controls to pinch on");
            }
        }
        long now = SystemClock.uptimeMillis();
        View root = list.getRootView();
        touch(root, fingers(now, now, MotionEvent.ACTION_DOWN, 1, x, y, from));
        touch(root, fingers(now, now, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, from));
        for (int i = 1; i <= 10; i++) {
            touch(root, fingers(now, now + 20 * i, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * i / 10));
        }
        touch(root, fingers(now, now + 220, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, x, y, to));
        touch(root, fingers(now, now + 220, MotionEvent.ACTION_UP, 1, x, y, to));
        run(300);
    }

    /** A touch event of the fingers, the first one up left of the centre and the second down right of it, span apart. */
    private static MotionEvent fingers(long down, long time, int action, int count, float x, float y, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float offset = (float) (span / Math.sqrt(8));
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -offset : offset);
            coords[i].y = y + (i == 0 ? -offset : offset);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Whether a clickable view inside the list lies at the point of the window. */
    private static boolean control(View list, float x, float y) {
        return first(list, view -> {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            return view != list && view.isShown() && view.isClickable() && x >= at[0] && x < at[0] + view.getWidth()
                    && y >= at[1] && y < at[1] + view.getHeight();
        }) != null;
    }

    private static void touch(View root, MotionEvent event) {
        root.dispatchTouchEvent(event);
        event.recycle();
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

    /** The dialog that shows last, over the activity on top, or null. */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && activity(shown.get(i).getContext()) == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The text of the dialog on screen, or "" where none shows. */
    public static String dialog() {
        Dialog dialog = running == null ? null : running.topDialog();
        return dialog != null ? text(dialog.getWindow().getDecorView()) : "";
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
