/*
 * Wraps Android logging and Crashlytics behind a global threshold: a call runs only when its
 * priority's number is at least that of ENABLE_LEVEL. Formatted messages go through String.format
 * and then through the plain method, which splits long text into chunks.
 */
package com.jalvivio.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class Logger {

    /**
     * With the default DEBUG threshold, VERBOSE calls are skipped, including the method that sends
     * messages to the Crashlytics log.
     */
    public static PRIORITY ENABLE_LEVEL = PRIORITY.DEBUG;

    public enum PRIORITY {

        /**
         * getInt returns the android.util.Log priority numbers, from 2 for VERBOSE to 6 for ERROR;
         * DEVNULL shares 7 with Log.ASSERT.
         */
        ERROR, WARN, INFO, DEBUG, VERBOSE, DEVNULL;

        public int getInt() {
            switch (this) {
                case DEVNULL:
                    return 7;
                case ERROR:
                    return 6;
                case WARN:
                    return 5;
                case INFO:
                    return 4;
                case DEBUG:
                    return 3;
            }
            return 2;
        }
    }

    public static void log(String message) {
        if (isLevelEnable(Logger.PRIORITY.VERBOSE)) {
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    public static void log(PRIORITY priority, String tag, String message) {
        if (isLevelEnable(priority)) {
            // print in chunks of 4000 characters; "#|#" marks a chunk that is not the last one
            int chunkCount = (int) Math.ceil((float) message.length() / 4000);

            for (int i = 0; i < chunkCount; i++) {
                int start = 4000 * i;
                int max = start + 4000;
                boolean stripStartSign = false;
                if (max >= message.length()) {
                    max = message.length();
                    stripStartSign = true;
                }
                String loggingMessage = message.substring(start, max);

                Log.println(priority.getInt(), tag, loggingMessage + (stripStartSign ? "" : "#|#"));
            }

        }

    }

    public static void log(PRIORITY priority, String tag, String message, Object... args) {
        if (isLevelEnable(priority)) {
            // Locale.US keeps number formatting independent of the device language.
            String loggingMessage = String.format(Locale.US, message, args);

            log(priority, tag, loggingMessage);
        }
    }

    public static void log(Exception e) {
        if (isLevelEnable(PRIORITY.ERROR)) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // String.valueOf turns a null exception message into the text null.
            log(PRIORITY.ERROR, "EXCEPTION", String.valueOf(e.getMessage()));
        }
    }

    public static boolean isLevelEnable(PRIORITY priority) {
        return priority.getInt() >= ENABLE_LEVEL.getInt() ;
    }
}
