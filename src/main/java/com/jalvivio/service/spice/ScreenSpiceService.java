/*
 * Configures the RoboSpice service for screen requests. ScreenResponse results are persisted as
 * JSON by a Jackson persister, the RoboGuice log level is aligned with Logger.ENABLE_LEVEL, and
 * the service keeps RoboSpice's default thread count.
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

public class ScreenSpiceService extends SpiceService {
    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();

        Jackson2ObjectPersister jacksonObjectPersister = new Jackson2ObjectPersister(application, ScreenResponse.class);

        cacheManager.addPersister(jacksonObjectPersister);

        // This is applied each time a cache manager is created, so RoboGuice logging follows the
        // app's enabled level.
        Ln.getConfig().setLoggingLevel(Logger.ENABLE_LEVEL.getInt());
        return cacheManager;
    }

    @Override
    public Notification createDefaultNotification() {
        // Build.VERSION_CODES.O is API 26. From that level the notification is built by
        // JalvivioService, and below it by RoboSpice's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return JalvivioService.createForegroundNotification(this);
        }else
            return super.createDefaultNotification();
    }
}
