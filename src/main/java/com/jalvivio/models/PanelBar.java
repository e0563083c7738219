/*
 * Describes a panel of widgets inside a container, with auto-hide and shadow flags, read from JSON
 * and passed on as a Parcelable. Widget collection and lookup go through ScreenUtils over the
 * single widget list.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PanelBar implements Parcelable, WidgetsCollection {

    @JsonProperty ("item_id") String itemId;
    @JsonProperty Container container;
    /**
     * Starts empty, so the collection methods still have a list when the JSON omits widgets.
     */
    @JsonProperty List<ScreenWidget> widgets = new ArrayList<> ();
    @JsonProperty ("auto_hide") boolean autoHide = false;
    @JsonProperty (defaultValue = "true", value = "has_shadow") boolean hasShadow = true;

    @Override public void writeToParcel (Parcel dest, int flags) {
        // Uses writeList, which writes each element through the Parcel's generic value writer,
        // whereas Navbar writes its lists as JSON through StoreUtil.
        dest.writeList (this.widgets);
        dest.writeParcelable (this.container, flags);
        dest.writeString (this.itemId);
        dest.writeByte (this.autoHide ? (byte) 1 : (byte) 0);
        dest.writeByte (this.hasShadow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order: widgets, container, itemId, autoHide, hasShadow.
     */
    protected PanelBar (Parcel in) {
        // The list is created first because readList fills an existing list rather than returning
        // a new one.
        this.widgets = new ArrayList<ScreenWidget> ();
        in.readList (this.widgets, ScreenWidget.class.getClassLoader ());
        this.container = in.readParcelable (Container.class.getClassLoader ());
        this.itemId = in.readString ();
        // Each boolean travels as one byte, 1 for true, and any nonzero byte reads back as true.
        this.autoHide = in.readByte () != 0;
        this.hasShadow = in.readByte () != 0;
    }

    public static final Creator<PanelBar> CREATOR = new Creator<PanelBar> () {
        @Override public PanelBar createFromParcel (Parcel source) {
            return new PanelBar (source);
        }

        @Override public PanelBar[] newArray (int size) {
            return new PanelBar[size];
        }
    };

    public PanelBar () {
    }

    @Override public int describeContents () {
        return 0;
    }

    @Override
    public void getAllWidgets (Set<ScreenWidget> container) {
        ScreenUtils.getWidgets (container, this.widgets);
    }

    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType (Class<T> clazz, List<T> container) {
        ScreenUtils.getWidgetsByType (clazz, container, this.widgets);
    }

    public Container getContainer () {
        return this.container;
    }

    public String getItemId () {
        return this.itemId;
    }

    public List<ScreenWidget> getWidgets () {
        return this.widgets;
    }

    public boolean hasShadow () {
        return this.hasShadow;
    }

    public boolean hasWidgets () {
        // Delegates the emptiness check on the widget list to Util.isNotEmpty.
        return Util.isNotEmpty (this.widgets);
    }

    public boolean isAutoHide () {
        return this.autoHide;
    }
}
