/*
 * Reports the running Android release name and SDK level; the instance initializer fills both from
 * Build.VERSION each time an object is built, before the constructor body runs.
 */
package com.jalvivio.models;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OsVersion {

    @JsonProperty String name;
    @JsonProperty int code;

    {
        name = Build.VERSION.RELEASE;
        code = Build.VERSION.SDK_INT;
    }

    public OsVersion () {
    }
}
