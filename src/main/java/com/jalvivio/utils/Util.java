package com.jalvivio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;

public class Util {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * True when both collections are non-null and share at least one item.
     */
    public static boolean existsIntersection(Collection<String> a, Collection<String> b) {
        return a != null && b != null && !Collections.disjoint(a, b);
    }

    /**
     * Pixels per dp of the device display.
     */
    public static float getPixelScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Height in pixels the app can use: the display height less the status bar.
     */
    public static int getDisplayHeight(Context context) {
        Resources resources = context.getResources();
        int height = resources.getDisplayMetrics().heightPixels;
        int statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return statusBarId > 0 ? height - resources.getDimensionPixelSize(statusBarId) : height;
    }

    /**
     * The largest rect of the given height/width ratio centred inside rect.
     */
    public static Rect centerInside(Rect rect, float ratio) {
        int width = rect.width();
        int height = Math.round(width * ratio);
        if (height > rect.height()) {
            height = rect.height();
            width = Math.round(height / ratio);
        }
        return centered(rect, width, height);
    }

    /**
     * The smallest rect of the given height/width ratio centred on rect that contains it, so that
     * rect shows whole within it.
     */
    public static Rect centerCrop(Rect rect, float ratio) {
        int width = rect.width();
        int height = Math.round(width * ratio);
        if (height < rect.height()) {
            height = rect.height();
            width = Math.round(height / ratio);
        }
        return centered(rect, width, height);
    }

    private static Rect centered(Rect rect, int width, int height) {
        int left = rect.centerX() - width / 2;
        int top = rect.centerY() - height / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public static void hideSwKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSwKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * First non-loopback address of the device's network interfaces, IPv4 or IPv6 as asked, or an
     * empty string when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && !isIPv4) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            Logger.log(e);
        }
        return "";
    }

    /**
     * Resets every @JsonProperty field of the object (its class and superclasses) to the value a
     * new instance has, so that a following Jackson update leaves only what the update JSON holds.
     * Fields without @JsonProperty (client-side state) are kept.
     */
    public static void clearJsonProperty(Object object) {
        Object fresh = null;
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            fresh = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.log(e);
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!field.isAnnotationPresent(JsonProperty.class) || Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(object, fresh != null ? field.get(fresh) : type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null);
                } catch (IllegalAccessException e) {
                    Logger.log(e);
                }
            }
        }
    }
}
