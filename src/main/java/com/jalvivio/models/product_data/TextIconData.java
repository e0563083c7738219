/*
 * Text-with-icon product data: a value, a behavior, and an icon given by id or by URL. The icon id
 * is turned into the path of a PNG file in the app's icons directory. The deprecated methods look
 * up a drawable resource from the same id instead.
 */
package com.jalvivio.models.product_data;

import android.content.Context;
import android.content.res.Resources;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.models.Behavior;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TextIconData extends ProductData {

    @JsonProperty
    Behavior behavior;

    @JsonProperty
    String value;

    @JsonProperty("icon_id")
    String iconId;

    @JsonProperty("icon_url")
    String url;

    public String getIconPath(Context context) {
        // A null or empty id returns null instead of a path to a bare ".png" file.
        if (iconId == null || iconId.equals("")) {
            return null;
        }
        // The extension is added only when missing, so "star" and "star.png" both resolve to
        // star.png.
        String filename = iconId.endsWith(".png") ? iconId : iconId + ".png";
        return new File(JalvivioApplication.getIconsDir(context), filename).getAbsolutePath();
    }

    @Deprecated
    public int getIconRID(Context context) {
        if (iconId == null) {
            return -1;
        }

        // Looks up a drawable whose name is the id with ".png" removed. Resources.getIdentifier
        // returns 0 when there is no such drawable, while -1 above means the id was null.
        Resources res = context.getResources();
        return res.getIdentifier(getIconResourceKey(), "drawable", context.getPackageName());
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public String getIconId() {
        return iconId;
    }

    @Deprecated
    public String getIconResourceKey() {
        // Removes every ".png" in the id, not only a trailing one. It requires a non-null iconId.
        return iconId.replace(".png", "");
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
