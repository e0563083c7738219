/*
 * Wraps the data a push notification brings for handling a tap: the parsed jalvivio_data JSON, an
 * optional url, and whether the message arrived in the foreground. Bundle and Map inputs share one
 * parser for that JSON. url and fromForeground are never read from either input and are set
 * afterwards through setters. Instances move between components as Parcelables, with the JSON node
 * written and read through StoreUtil.
 */
package com.jalvivio.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.utils.Logger;
import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

/**
 * Click path data from push notification
 */

public class PushMessage implements Parcelable {

    public static final String JALVIVIO_DATA_KEY = "jalvivio_data";

    /**
     * Not taken from the Bundle or Map input; only setUrl or the parcel fills it.
     */
    String url;
    ObjectNode data;
    boolean fromForeground = false;

    public PushMessage() {

    }

    /**
     * Fills data from the jalvivio_data JSON. A missing key gives an empty object node, and so does
     * a parse failure.
     */
    private void loadJalvivioData(String jalvivioDataJson){
        // A fresh mapper per call. It both parses the text and builds the empty fallback node.
        ObjectMapper mapper = new ObjectMapper();
        if (jalvivioDataJson == null) {
            setData(mapper.createObjectNode());
        } else {
            try {
                // The JSON text must be an object for this cast to hold, since readTree returns
                // other node types for arrays or plain values.
                setData((ObjectNode) mapper.readTree(jalvivioDataJson));
            } catch (IOException e) {
                setData(mapper.createObjectNode());
                Logger.log(e);
            }
        }
    }

    /**
     * Only jalvivio_data is read. url stays null and fromForeground stays false until set.
     */
    public PushMessage(Bundle bundle) {
        loadJalvivioData(bundle.getString(JALVIVIO_DATA_KEY));
    }

    /**
     * Same parsing as the Bundle form, for data given as a string map.
     */
    public PushMessage(Map<String, String> data) {
        loadJalvivioData(data.get(JALVIVIO_DATA_KEY));
    }

    public ObjectNode getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFromForeground() {
        return fromForeground;
    }

    public void setData(ObjectNode data) {
        this.data = data;
    }

    public void setFromForeground(boolean fromForeground) {
        this.fromForeground = fromForeground;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // StoreUtil writes the JSON node in this slot, and readDataFromParcel reads it back
        // between url and the foreground flag.
        StoreUtil.writeDataToParcel(dest, this.data);
        // The boolean is stored as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.fromForeground ? 1 : 0);
    }

    protected PushMessage(Parcel in) {
        this.url = in.readString();
        this.data = StoreUtil.readDataFromParcel(in);
        this.fromForeground = in.readInt() == 1;
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public String toString() {
        // Includes the whole data node, so printing this shows the full push payload.
        return "PushMessage{" +
                "url='" + url + '\'' +
                ", data=" + data +
                ", fromForeground=" + fromForeground +
                '}';
    }
}
