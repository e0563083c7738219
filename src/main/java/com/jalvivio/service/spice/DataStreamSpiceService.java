/*
 * Configures the RoboSpice background service that runs data-stream requests. Its cache manager
 * persists ScreenResponse results as JSON through Jackson, and the RoboGuice log level follows
 * Logger.ENABLE_LEVEL. On API 26 and newer its foreground notification comes from JalvivioService.
 */
package com.jalvivio.service.spice;

import android.app.Application;
import android.app.Notification;
import android.os.Build;

import com.jalvivio.response.ScreenResponse;
import com.jalvivio.service.JalvivioService;
import com.jalvivio.utils.Logger;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.jackson2.Jackson2ObjectPersister;

import roboguice.util.temp.Ln;

public class DataStreamSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();

        Jackson2ObjectPersister jacksonObjectPersister = new Jackson2ObjectPersister(application, ScreenResponse.class);

        cacheManager.addPersister(jacksonObjectPersister);

        // This runs whenever RoboSpice builds the cache manager, so the library's logging matches
        // the app's enabled level.
        Ln.getConfig().setLoggingLevel(Logger.ENABLE_LEVEL.getInt());
        return cacheManager;
    }

    @Override
    public Notification createDefaultNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return JalvivioService.createForegroundNotification(this);
        }else
            return super.createDefaultNotification();
    }

    @Override
    public int getThreadCount() {
        // RoboSpice sizes this service's request thread pool from this value, so up to five
        // requests run at the same time.
        return 5;
    }
}
