/*
 * Points to a video either by URL or by the id of a raw resource bundled in the app, and turns
 * that into a path or Uri. url takes precedence; the id is used only when url is null or empty.
 */
package com.jalvivio.models;

import android.content.Context;
import android.net.Uri;

import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Video implements Serializable, UiHashcodeModel {

    public static final String TAG = "Video";

    @JsonProperty
    String url;

    @JsonProperty
    String id;

    /**
     * Strips everything from the last dot on, so "intro.mp4" becomes "intro", while an id with no
     * dot is returned unchanged.
     */
    public String getNormId() {
        return id.contains(".") ? id.substring(0, id.lastIndexOf('.')) : id;
    }

    @JsonIgnore
    public String getPath(Context context) {
        if (url != null && !url.isEmpty()) {
            return url;
        } else if (id != null && !id.isEmpty()) {
            String videoId = id.contains(".") ? id.substring(0, id.lastIndexOf('.')) : id;
            return "android.resource://" + context.getPackageName() + "/raw/" + videoId;
        }
        return null;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(url, id);
    }

    /**
     * Null when getPath finds neither url nor id, so callers must check before using the Uri.
     */
    public Uri getUri(Context context) {
        String path = getPath(context);
        return path == null ? null : Uri.parse(path);
    }

}
