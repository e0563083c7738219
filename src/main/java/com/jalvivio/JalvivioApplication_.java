/*
 * Subclass that fills the configuration and screen-state fields and records itself as INSTANCE_
 * before the base onCreate runs, because the base onCreate reads configuration immediately.
 */
package com.jalvivio;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.utils.screen.ScreenStateSingleton_;

public final class JalvivioApplication_ extends JalvivioApplication {

    private static JalvivioApplication INSTANCE_;

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        configuration = new Configuration_(this);
        screenStateSingleton = ScreenStateSingleton_.getInstance_(this);
    }

}
