/*
 * Describes a navigation bar: a container with a background, a shadow flag, widgets on the left
 * and right, and a title widget. Widget lookup and replacement go through ScreenUtils over the two
 * side lists only, while the collection methods also include the title. The side lists go into a
 * Parcel as JSON through StoreUtil, and writeToParcel and the Parcel constructor must keep their
 * field order in step.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.TitleWidget;
import com.jalvivio.utils.StoreUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Navbar implements Parcelable, WidgetsCollection {

    @JsonProperty Container container;
    @JsonProperty (defaultValue = "true", value = "has_shadow") boolean hasShadow = true;
    @JsonProperty ("left_widgets")  List<ScreenWidget> leftWidgets = new ArrayList<> ();
    @JsonProperty ("right_widgets") List<ScreenWidget> rightWidgets = new ArrayList<> ();
    @JsonProperty ScreenWidget title;

    public int getBckColor () {
        if (this.container != null && this.container.background != null) {
            // Returns 0 when no background is defined; hasDefinedBckColor tells that case apart
            // from a real color whose value is 0.
            return this.container.background.getColor ().getValue ();
        }
        return 0;
    }

    public boolean hasWidget (String id) {
        // Searches only the left and right lists, never the title.
        return ScreenUtils.hasWidget (id, this.leftWidgets) || ScreenUtils.hasWidget (id, this.rightWidgets);
    }

    public void replace (ScreenWidget widget) {
        // The left list wins if the id is in both lists; a widget whose id is in neither list is
        // ignored and nothing is added.
        if (ScreenUtils.hasWidget (widget.getItemId (), this.leftWidgets)) {
            ScreenUtils.replace (widget, this.leftWidgets);
        } else if (ScreenUtils.hasWidget (widget.getItemId (), this.rightWidgets)) {
            ScreenUtils.replace (widget, this.rightWidgets);
        }
    }

    @Override public void writeToParcel (Parcel dest, int flags) {
        dest.writeParcelable (this.container, flags);
        dest.writeByte (this.hasShadow ? (byte) 1 : (byte) 0);
        // The widget lists go through StoreUtil as JSON, not as Parcelables.
        StoreUtil.writeListAsJSONToParcel (dest, this.leftWidgets);
        StoreUtil.writeListAsJSONToParcel (dest, this.rightWidgets);
        // The title is cast to TitleWidget, so it must be one or null.
        dest.writeParcelable ((TitleWidget) this.title, flags);
    }

    /**
     * Must read in the same order as writeToParcel: container, shadow byte, left list, right list,
     * title.
     */
    protected Navbar (Parcel in) {
        this.container = in.readParcelable (Container.class.getClassLoader ());
        // Any nonzero byte reads back as true; writeToParcel writes 1 for true and 0 for false.
        this.hasShadow = in.readByte () != 0;
        this.leftWidgets = StoreUtil.readListFromJSONParcel (in, ScreenWidget.class);
        this.rightWidgets = StoreUtil.readListFromJSONParcel (in, ScreenWidget.class);
        this.title = (ScreenWidget) in.readParcelable (TitleWidget.class.getClassLoader ());
    }

    public static final Creator<Navbar> CREATOR = new Creator<Navbar> () {
        @Override public Navbar createFromParcel (Parcel source) {
            return new Navbar (source);
        }

        @Override public Navbar[] newArray (int size) {
            return new Navbar[size];
        }
    };

    public Navbar () {
    }

    @Override public int describeContents () {
        return 0;
    }

    @Override
    public void getAllWidgets (Set<ScreenWidget> container) {
        ScreenUtils.getWidgets (container, this.leftWidgets, this.rightWidgets, this.title);
    }

    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType (Class<T> clazz, List<T> container) {
        // Here the title is passed between the two side lists, while getAllWidgets passes it last.
        ScreenUtils.getWidgetsByType (clazz, container, this.leftWidgets, this.title, this.rightWidgets);
    }

    public Container getContainer () {
        return this.container;
    }

    public List<ScreenWidget> getLeftWidgets () {
        return this.leftWidgets;
    }

    public List<ScreenWidget> getRightWidgets () {
        return this.rightWidgets;
    }

    public TitleWidget getTitle () {
        // Same cast as in writeToParcel, so a title of another widget type throws
        // ClassCastException here.
        return (TitleWidget) this.title;
    }

    public boolean hasDefinedBckColor () {
        return this.container != null && this.container.background != null;
    }

    public boolean hasShadow () {
        return this.hasShadow;
    }
}
