/*
 * Configures the RoboSpice service for file requests. Unlike the screen and data-stream services,
 * its cache manager gets no persister, and it keeps RoboSpice's default thread count.
 */
package com.jalvivio.service.spice;

import android.app.Application;
import android.app.Notification;
import android.os.Build;

import com.jalvivio.service.JalvivioService;
import com.jalvivio.utils.Logger;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

import roboguice.util.temp.Ln;

public class FileSpiceService extends SpiceService {
    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();

        Ln.getConfig().setLoggingLevel(Logger.ENABLE_LEVEL.getInt());
        return cacheManager;
    }

    @Override
    public Notification createDefaultNotification() {
        // From API 26 the notification is the app's shared foreground notification; older versions
        // keep RoboSpice's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return JalvivioService.createForegroundNotification(this);
        }else
            return super.createDefaultNotification();
    }
}
