/*
 * Application class that builds shop-specific API addresses and icon directories from stored
 * configuration, and on start records the app id, sets crash-report keys, starts Branch and names
 * the EasyImage folder. The static helpers create a fresh Configuration_ on each call, while
 * onCreate relies on the configuration field being assigned beforehand, as the subclass's init_
 * does. A weak reference to the running instance backs getContext.
 */
package com.jalvivio;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.branch.referral.Branch;

import java.io.File;
import java.lang.ref.WeakReference;

import pl.aprilapps.easyphotopicker.EasyImage;

public class JalvivioApplication extends MultiDexApplication {

    /**
     * Weak so that this static does not by itself keep the application alive; it is assigned only
     * in onCreate.
     */
    private static WeakReference<JalvivioApplication> instance;
    Configuration_ configuration;
    ScreenStateSingleton screenStateSingleton;

    @NonNull
    public static String getApiUri(@NonNull Context context){
        Configuration_ configuration = new Configuration_(context);
        return String.format("https://%s/api/v1/%s", configuration.baseUrl().get(), configuration.shopId().get());
    }

    @NonNull
    public static File getIconsDir(@NonNull Context appContext) {
        final Configuration_ configuration = new Configuration_(appContext);
        // One directory per shop id, so switching shops points at a different icon set.
        return new File(appContext.getFilesDir(), "icons-"+ configuration.shopId().get());
    }

    @NonNull
    public static File getTempIconsDir(@NonNull Context appContext) {
        // Named after the current time in milliseconds, so calls made in different milliseconds
        // give different paths.
        return new File(appContext.getFilesDir(), "icons-" + System.currentTimeMillis());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        instance = new WeakReference<>(this);
        super.onCreate();

        // The app id is stored only when one has been saved; configuration must already be set at
        // this point.
        if (configuration.id().exists()) {
            MultiStoreUtil.putAppId(this, configuration, configuration.id().get());
        }

        FirebaseCrashlytics.getInstance().setCustomKey("API URI", JalvivioApplication.getApiUri(this));
        FirebaseCrashlytics.getInstance().setCustomKey("JalvivioFrameworkVersion", "3.0.6");

        Branch.getAutoInstance(this);

        // Spaces in the application name become underscores, so "My Shop" gives the folder name
        // "My_Shop".
        EasyImage.configuration(this).setImagesFolderName(getString(R.string.application_name).replace(" ","_"));
    }

    public static Context getContext(){
        return instance.get();
    }

    public static File getIconFile(@NonNull Context context,@NonNull String icon_id) {
        return new File(getIconsDir(context), icon_id);
    }

    public static Uri getIconUri(@NonNull Context context,@NonNull String icon_id) {
        return Uri.fromFile(getIconFile(context, icon_id));
    }


}
