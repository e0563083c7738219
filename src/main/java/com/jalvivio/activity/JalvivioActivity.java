package com.jalvivio.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.utils.DebugHTTPServer;
import com.jalvivio.utils.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

/**
 * Common class for all jalvivio activities. Used for all common operations for sth like network
 * check, enable / disable debug http server, set portrait orientation etc.
 */
public abstract class JalvivioActivity extends FragmentActivity {

    View statusBarBackground;

    JalvivioBus jalvivioBus;

    DebugHTTPServer debugServer;

    Configuration_ configuration;

    /**
     * Check if there is network or not (on / off).
     * @return returns true if everything is okay, false otherwise.
     */
    protected boolean checkNetwork() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        boolean networkAvailable = false;
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnected()) {
            networkAvailable = true;
        }
        // Recorded on every check, so crash reports show the last known connectivity.
        FirebaseCrashlytics.getInstance().setCustomKey("Network available", networkAvailable);
        // TODO:
        // in fact - we will just get the information that there's a connection, but there's
        // no warranty that we will receive any data from internet... :D
        return networkAvailable;
    }

    /**
     * When the activity is created, this is called. It locks the orientation to portrait.
     * @param savedInstanceState saved instance state of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Activity-level lifecycle callbacks exist only from Q on, hence the version check; the
        // callback sets portrait again on creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                @Override public void onActivityStarted(@NonNull Activity activity) {}
                @Override public void onActivityResumed(@NonNull Activity activity) {}
                @Override public void onActivityPaused(@NonNull Activity activity) {}
                @Override public void onActivityStopped(@NonNull Activity activity) {}
                @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
                @Override public void onActivityDestroyed(@NonNull Activity activity) {}
            });
        }
    }

    @Override protected void onDestroy() {
        Logger.log(Logger.PRIORITY.DEBUG, "JalvivioActivity", "onDestroy");
        super.onDestroy();
    }

    /**
     * Handles the home item of the action bar: opens the screen activity when this is the task
     * root and finishes. Other items are passed to the super implementation.
     * @param item menu item
     * @return true, if the item was handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // As task root, finishing would leave the app, so the screen activity is opened
                // first to give Up a destination.
                if (isTaskRoot()){
                    ScreenActivity_.intent(JalvivioActivity.this).start();
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * When activity is paused, the debug http server is stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The server runs only while the activity is in the foreground; onResume starts it again.
        stopDebugHttpServer();
    }

    /**
     * When activity is resumed, network is checked and the debug http server is started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkNetwork();
        startDebugHttpServer();
    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and unregistered in onStop, so bus events arrive only
        // while started.
        jalvivioBus.register(this);
        // Points the debug server at this activity before onResume can start it.
        debugServer.setParent(this);
        super.onStart();
    }

    /**
     * When activity is stopped, it is unregistered from JalvivioBus.
     */
    @Override
    protected void onStop() {
        jalvivioBus.unregister(this);
        Logger.log(Logger.PRIORITY.DEBUG, "JalvivioActivity", "onStop");
        super.onStop();
    }

    /**
     * Start debug http server, if it is enabled
     */
    public void startDebugHttpServer() {
        Log.w("JalvivioActivity", "startDebugHttpServer " + DebugHTTPServer.enable);
        // enable is a static switch; when false the server is never started, yet stop is still
        // called on every pause.
        if (DebugHTTPServer.enable) {
            try {
                debugServer.start();
            } catch (IOException e) {
                // A start failure is only logged, and the activity keeps running without the
                // server.
                Logger.log(e);
            }
        }
    }

    /**
     * Stop debug http server
     */
    public void stopDebugHttpServer() {
            debugServer.stop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Hook for changing UI programmatically after the views are bound; empty by default.
     */
    protected void prepareView(){

    }

}
