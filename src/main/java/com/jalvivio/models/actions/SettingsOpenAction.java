/*
 * Names which settings screen to open, using one of two target constants. target falls back to
 * APP_SETTINGS when the JSON omits the key or the object is built in code. The class declares no
 * Parcel handling of its own.
 */
package com.jalvivio.models.actions;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SettingsOpenAction extends Action {

    public static final String TARGET_APP_SETTINGS = "APP_SETTINGS";
    public static final String TARGET_SYSTEM_SETTINGS_NFC = "SYSTEM_SETTINGS_NFC";

    @JsonProperty(defaultValue = TARGET_APP_SETTINGS)
    String target = TARGET_APP_SETTINGS;

    public SettingsOpenAction() {
    }

    public String getTarget() {
        return target;
    }
}
