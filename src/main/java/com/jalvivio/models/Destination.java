/*
 * Describes a screen request: URL, target screen id, a JSON data payload, shared and included id
 * lists, a cache block, error severity and screen type. Jackson fills it from JSON. writeToParcel
 * and the Parcel constructor move the same eight fields in the same order, and StoreUtil carries
 * the ObjectNode payload. canShowErrorDialog depends on the severity, which defaults to "severe".
 * toString builds a readable summary of the request fields.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.StoreUtil;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Destination model, contains metadata with Screen request configuration
 */
public class Destination implements Parcelable, UiHashcodeModel {

    public static final String TAG = "Destination";

    public static final String SEVERITY_MODEST = "modest";

    public static final String SEVERITY_SEVERE = "severe";

    @JsonProperty
    String url;

    @JsonProperty("target_screen_id")
    String targetScreenId;

    @JsonProperty
    ObjectNode data;

    /**
     * Empty by default so toString and writeStringList get a list even when the JSON omits the
     * key.
     */
    @JsonProperty("shared_ids")
    List<String> sharedIds = new ArrayList<>();

    @JsonProperty
    List<String> include = new ArrayList<>();

    @JsonProperty
    Cache cache;

    /**
     * Defaults to "severe", so a response without "error_severity" lets the error dialog show.
     */
    @JsonProperty("error_severity")
    String errorSeverity = SEVERITY_SEVERE;

    @JsonProperty("screenType")
    String screenType;

    public Destination() {
    }

    /**
     * Sets only the id and the url; the lists stay empty and severity stays "severe".
     */
    public Destination(String id, String url) {
        this.targetScreenId = id;
        this.url = url;
    }

    /**
     * Always starts with url, even as "url:null", then appends the optional parts; every list item
     * gets a trailing comma, e.g. sharedIds ["a","b"] renders " sharedIds:[a,b,]". Cache, severity
     * and screen type are not printed.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url:");
        builder.append(url);

        if (targetScreenId != null) {
            builder.append(" target_screen_id:");
            builder.append(targetScreenId);
        }

        if (data != null) {
            builder.append(" data:");
            builder.append(data);
        }

        if (sharedIds != null) {
            builder.append(" sharedIds:");
            builder.append("[");
            for (String id : sharedIds) {
                builder.append(id);
                builder.append(",");
            }
            builder.append("]");
        }

        if (include != null) {
            builder.append(" include:");
            builder.append("[");
            for (String id : include) {
                builder.append(id);
                builder.append(",");
            }
            builder.append("]");
        }

        return builder.toString();
    }

    /**
     * Reads url, target id, data, shared ids, include, cache, severity, screen type, the same
     * order writeToParcel writes; a list written as null comes back null from
     * createStringArrayList.
     */
    protected Destination(Parcel in) {
        this.url = in.readString();
        this.targetScreenId = in.readString();
        // ObjectNode is not Parcelable, so StoreUtil handles the payload on both the read and the
        // write side.
        data = StoreUtil.readDataFromParcel(in);
        this.sharedIds = in.createStringArrayList();
        this.include = in.createStringArrayList();
        this.cache = in.readParcelable(Cache.class.getClassLoader());
        this.errorSeverity = in.readString();
        this.screenType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUrl());
        dest.writeString(getTargetScreenId());
        StoreUtil.writeDataToParcel(dest, getData());
        dest.writeStringList(getSharedIds());
        dest.writeStringList(getInclude());
        dest.writeParcelable(getCache(), flags);
        dest.writeString(getErrorSeverity());
        dest.writeString(getScreenType());
    }

    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    /**
     * True only for the exact string "severe"; "modest" or any other value suppresses the dialog.
     */
    public boolean canShowErrorDialog() {
        return errorSeverity.equals(SEVERITY_SEVERE);
    }

    //Getter
    public Cache getCache() {
        return cache;
    }

    //Getter
    public ObjectNode getData() {
        return data;
    }

    //Getter
    public String getErrorSeverity() {
        return errorSeverity;
    }

    //Getter
    public List<String> getInclude() {
        return include;
    }

    //Getter
    public String getScreenType() {
        return screenType;
    }

    //Getter
    public List<String> getSharedIds() {
        return sharedIds;
    }

    //Getter
    public String getTargetScreenId() {
        return targetScreenId;
    }

    /**
     * Covers cache, severity, include, sharedIds, target id and url but not data or screenType, so
     * a change only in the payload leaves the code unchanged.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(cache, errorSeverity, include, sharedIds, targetScreenId, url);
    }

    //Getter
    public String getUrl() {
        return url;
    }

    public void setData(ObjectNode data) {
        this.data = data;
    }

    public void setTargetScreenId(String targetScreenId) {
        this.targetScreenId = targetScreenId;
    }

}
