/*
 * Gives typed access to values in the "Configuration" SharedPreferences file, one accessor per
 * key, each with a default returned while nothing is stored. Each accessor builds a field wrapper
 * on the call, and reads and writes go through that wrapper. The shopId value is what
 * MultiStoreUtil uses to key its per-shop stores.
 */
package com.jalvivio.preferences;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Configuration_ extends SharedPreferencesHelper {

  public Configuration_(Context context) {
    // Mode 0 is the Android constant for private mode, the same value as Context.MODE_PRIVATE.
    super(context.getSharedPreferences("Configuration", 0));
  }

  public StringPrefField baseUrl() {
    return stringField("baseUrl", "app.vendor.example");
  }

  public StringPrefField firebaseToken() {
    return stringField("firebaseToken", "");
  }

  public BooleanPrefField fixFCMIssue1() {
    return booleanField("fixFCMIssue1", false);
  }

  public StringPrefField id() {
    return stringField("id", "");
  }

  public StringPrefField previouslyAppId() {
    return stringField("previouslyAppId", "");
  }

  public StringPrefField previouslyShopId() {
    return stringField("previouslyShopId", "");
  }

  /**
   * A long defaulting to 0 until a version is stored.
   */
  public LongPrefField screenVersion() {
    return longField("screenVersion", 0);
  }

  /**
   * Changing this value switches which app id and assets version MultiStoreUtil reads and writes,
   * because those stores are keyed by it.
   */
  public StringPrefField shopId() {
    return stringField("shopId", "cz-sampleshop");
  }

  public StringPrefField token() {
    return stringField("token", "");
  }

  public IntPrefField zoomIdx() {
    return intField("zoomIdx", 0);
  }
}
