/*
 * Models a button made of a label Text, an Icon, a background, a frame, an alignment, a Border, a
 * Behavior and an action type string. Jackson fills it and ignores unknown keys. As a HasSizeModel
 * it estimates its height for layout. Its UI hash covers all eight fields, and it is parceled in a
 * fixed order that the Parcel constructor mirrors.
 */
package com.jalvivio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Button implements Parcelable, HasSizeModel, UiHashcodeModel {
    /**
     * The three action type values. actionType starts as the neutral value when the JSON has no
     * action_type.
     */
    public static final java.lang.String ACTION_TYPE_NEGATIVE = "negative";
    public static final java.lang.String ACTION_TYPE_NEUTRAL = "neutral";
    public static final java.lang.String ACTION_TYPE_POSITIVE = "positive";
    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    @JsonProperty
    Text label;
    @JsonProperty
    Icon icon;
    @JsonProperty
    Background background;
    @JsonProperty
    Frame frame;
    @JsonProperty
    Alignment alignment;
    @JsonProperty
    Behavior behavior;
    @JsonProperty
    Border border;
    @JsonProperty("action_type")
    String actionType = "neutral";

    public Button() {
    }

    public String getActionType() {
        return actionType;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Background getBackground() {
        return background;
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public Border getBorder() {
        return border;
    }

    /**
     * When a frame is set, its height is the answer. Otherwise the label's own estimate is used,
     * so a button without a frame must have a non-null label here.
     */
    @Override
    public float estimateHeight() {
        if (frame != null) {
            return frame.getHeight();
        } else {
            return label.estimateHeight();
        }
    }

    public Frame getFrame() {
        return frame;
    }

    public Icon getIcon() {
        return icon;
    }

    public Text getLabel() {
        return label;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(label, icon, background, frame, alignment, actionType, border, behavior);
    }

    /**
     * True when any of label, icon, background or frame is set. Alignment, border, behavior or
     * actionType on their own do not count as content.
     */
    public boolean hasContent() {
        return label != null || icon != null || background != null || frame != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.label, flags);
        dest.writeParcelable(this.icon, flags);
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.frame, flags);
        dest.writeParcelable(this.alignment, flags);
        // The write order is label, icon, background, frame, alignment, actionType, behavior,
        // border. It differs from the field declaration order, and the Parcel constructor must
        // read in exactly this order.
        dest.writeString(this.actionType);
        dest.writeParcelable(this.behavior, flags);
        dest.writeParcelable(this.border, flags);
    }

    protected Button(Parcel in) {
        this.label = in.readParcelable(Text.class.getClassLoader());
        this.icon = in.readParcelable(Icon.class.getClassLoader());
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.frame = in.readParcelable(Frame.class.getClassLoader());
        this.alignment = in.readParcelable(Alignment.class.getClassLoader());
        this.actionType = in.readString();
        this.behavior = in.readParcelable(Behavior.class.getClassLoader());
        this.border = in.readParcelable(Border.class.getClassLoader());
    }

    /**
     * The only setter, letting the icon be replaced after deserialization.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
