/*
 * Describes the running app and device as a JSON object for Jackson. The constructor fills fixed
 * build values. initHWAvaibility, initIntegration and initLocale fill device-dependent fields from
 * an Android Context, and setters add the device id, display metrics and assets version. Unknown
 * properties are ignored when reading. Fields marked NON_NULL are left out of the output while
 * null; the rest, such as the previous shop and app ids, are written even when null. The
 * constructor calls none of the init methods, so until a caller does, hasNFCAdapter stays false,
 * integrations stays empty and deviceLocale stays null.
 */
package com.jalvivio.models;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.rest.jackson_deserializers.FloatDeserializer;
import com.jalvivio.utils.Util;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfo {
  @JsonProperty("type")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String type = "android";

  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty
  String subtype = "";

  @JsonProperty("build_type")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String buildType;

  @JsonProperty("default_base_url")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String defaultBaseUrl;

  @JsonProperty("version")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String version;

  @JsonProperty("build_version")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String buildVersion;

  @JsonProperty
  List<Integration> integrations = new ArrayList<>();

  @JsonProperty("os_version")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  OsVersion osVersion = new OsVersion();

  @JsonProperty("base_shop_id")
  String baseShopId;

  /**
   * These ids carry no NON_NULL rule and appear as null until set; both setters return this so
   * they can be chained, as in setPreviouslyShopId(a).setPreviouslyAppId(b).
   */
  @JsonProperty("previously_shop_id")
  String previouslyShopId;

  @JsonProperty("previously_app_id")
  String previouslyAppId;

  @JsonProperty("git_commit_hash")
  String gitCommit;

  @JsonProperty("git_branch")
  String gitBranch;

  @JsonProperty("build_timestamp")
  long buildTimestamp;

  @JsonProperty("has_nfc_adapter")
  boolean hasNFCAdapter = false;

  @JsonProperty("display")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  Display display;

  @JsonProperty("device_id")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String device;

  @JsonProperty("assets_version")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  String assetsVersion;

  @JsonProperty("device_locale")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  Locale deviceLocale;

  @JsonProperty
  @JsonInclude(JsonInclude.Include.NON_NULL)
  Migration migration;

  /**
   * Build-specific values are fixed at construction; gitBranch holds the four-character text null
   * rather than a null reference, so it is serialized as a string.
   */
  public AppInfo() {
    buildType = "release";
    defaultBaseUrl = "app.builder.example";
    version = "3.0.6";
    buildVersion = "2.0.2887";
    baseShopId = "demo-shop";
    gitCommit = "d404947d";
    gitBranch = "null";
    buildTimestamp = 1714981792269L;
  }

  public void initHWAvaibility(Context context) {
    // getDefaultAdapter returns null on devices without NFC hardware, and the flag records exactly
    // that.
    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
    hasNFCAdapter = nfcAdapter != null;
  }

  public void initIntegration(Context context) {
    Resources r = context.getResources();

    // Clearing first keeps repeated calls from adding the same entries twice.
    integrations.clear();
    // ga, crashlytics and firebase are added on every call, and each other module depends on a
    // boolean resource. With every flag false and no speech activity, the list is ga, crashlytics,
    // firebase.
    integrations.add(new Integration("ga", "17.0.0"));
    integrations.add(new Integration("crashlytics", "2.10.1"));

    if (r.getBoolean(R.bool.zopim_module_enable)) {
      integrations.add(new Integration("zopim", "1.4.8"));
    }

    if (r.getBoolean(R.bool.facebook_tracking_module_enable)) {
      integrations.add(new Integration("fb_analytics", "16.0.0"));
    }

    if (r.getBoolean(R.bool.branch_module_enable)) {
      integrations.add(new Integration("branch", "3.1.2"));
    }

    integrations.add(new Integration("firebase", "15.0.2"));

    if (r.getBoolean(R.bool.gcm_module_enable)) {
      integrations.add(new Integration("gcm", "17.0.0"));
    }

    if (r.getBoolean(R.bool.braintree_module_enable)) {
      integrations.add(new Integration("braintree", "6.12.0"));
    }

    if (r.getBoolean(R.bool.barcode_scanner_module_enable)) {
      integrations.add(new Integration("barcode_scanner", "1.0.0"));
    }

    if (r.getBoolean(R.bool.shopify_module_enable)) {
      // This flag adds two entries, so enabling only shopify gives five entries in total.
      integrations.add(new Integration("shopify", "3.1.1"));
      integrations.add(new Integration("shopify_pay_support", "1.0.2"));
    }

    if (r.getBoolean(R.bool.image_uploader_module_enable)) {
      // The image uploader flag also adds two entries, sftp and easy_image.
      integrations.add(new Integration("sftp", "0.1.54"));
      integrations.add(new Integration("easy_image", "1.3.1"));
    }

    if (r.getBoolean(R.bool.smartlook_module_enable)) {
      integrations.add(new Integration("smartlook", "2.3.3"));
    }

    Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    // resolveActivity returns null when no installed activity handles speech recognition, so
    // voice_recognizer is listed only when one does.
    boolean supportsSpeechRec = speechIntent.resolveActivity(context.getPackageManager()) != null;
    if (supportsSpeechRec) {
      integrations.add(new Integration("voice_recognizer", "1.0.0"));
    }
  }

  public void initLocale(Context context) {
    // Each call replaces deviceLocale with a fresh object before init fills it from the context.
    deviceLocale = new Locale();
    deviceLocale.init(context);
  }

  public String getDevice() {
    return device;
  }

  public Display getDisplay() {
    return display;
  }

  public String getType() {
    return type;
  }

  public String getVersion() {
    return version;
  }

  public void setAssetsVersion(String assetsVersion) {
    this.assetsVersion = assetsVersion;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public void setDisplay(Display display) {
    this.display = display;
  }

  public AppInfo setPreviouslyAppId(String previouslyAppId) {
    this.previouslyAppId = previouslyAppId;
    return this;
  }

  public AppInfo setPreviouslyShopId(String previouslyShopId) {
    this.previouslyShopId = previouslyShopId;
    return this;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Screen size and density, either set field by field or read from a Context; boxed fields that
   * were never set stay null.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  public static class Display {
    @JsonProperty("height")
    Integer height;

    @JsonProperty("width")
    Integer width;

    @JsonProperty("px_scale")
    @JsonSerialize(as=Float.class, using= FloatDeserializer.class)
    Float pxScale;

    public Display() {}

    public Display(Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();

      // Width and density come from the resource display metrics, while height comes from
      // Util.getDisplayHeight rather than metrics.heightPixels.
      setHeight(Util.getDisplayHeight(context));
      setWidth(metrics.widthPixels);
      setPxScale(metrics.density);
    }

    public Integer getHeight() {
      return height;
    }

    public Integer getWidth() {
      return width;
    }

    public void setHeight(Integer height) {
      this.height = height;
    }

    /**
     * Takes a primitive float, so this setter never leaves pxScale null.
     */
    public void setPxScale(float pxScale) {
      this.pxScale = pxScale;
    }

    public void setWidth(Integer width) {
      this.width = width;
    }
  }
}
