package com.jalvivio.models;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The device's primary locale, reported at init: language ("cs"), country ("CZ") and the
 * language tag ("cs-CZ").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Locale {

    @JsonProperty
    String language;

    @JsonProperty
    String country;

    @JsonProperty
    String code;

    public Locale() {
    }

    public void init(Context context) {
        java.util.Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        language = locale.getLanguage();
        country = locale.getCountry();
        code = locale.toLanguageTag();
    }
}
