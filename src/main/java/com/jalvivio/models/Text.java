/*
 * Holds a text element decoded from JSON (plain value or html_value plus font, color, margin,
 * line, background and other appearance settings) and sends it between Android components as a
 * Parcelable. Height can be guessed cheaply from margins and line height with estimateHeight, or
 * measured exactly with computeHeightPx, which lays the plain value out at a given width.
 * getString, isEmpty and getUiHashCode read the same fields, so a text counts as changed for the
 * UI when any of the ten serialized fields changes.
 */
package com.jalvivio.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Color;
import com.jalvivio.models.appearance.Font;
import com.jalvivio.models.appearance.Line;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.appearance.TextAttributes;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.FontUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Text implements Parcelable, HasSizeModel, UiHashcodeModel, HeightMeasureable {

    @JsonProperty
    String value;

    /**
     * JSON key html_value; getString and isEmpty use it only when value is null.
     */
    @JsonProperty(value = "html_value")
    String hmtlValue;

    @JsonProperty
    Background background;

    @JsonProperty
    Font font;

    @JsonProperty
    Color color;

    @JsonProperty(value = "text")
    TextAttributes textAttributes;

    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Margin margin;

    @JsonProperty
    Line line;

    /**
     * The initializer keeps this false when the JSON omits the key and no value is read.
     */
    @JsonProperty(defaultValue = "false")
    boolean selectable = false;

    public Text() {

    }

    /**
     * Adds vertical margins and the line height without measuring any text, e.g. margin top 8,
     * bottom 4 and line height 20 give 32; with no margin and no line height the result is 0.
     */
    @Override
    public float estimateHeight() {
        float estimate = 0f;

        if (margin != null) {
            estimate += margin.getTop();
            estimate += margin.getBottom();
        }

        if (line != null && line.getHeight() != null) {
            estimate += line.getHeight().floatValue();
        }

        return estimate;
    }

    /**
     * Horizontal counterpart of estimateHeight: left plus right margin, or 0 when there is no
     * margin.
     */
    public float getLeftAndRightEmptySpace() {
        float space = 0f;
        if (margin != null) {
            space += margin.getLeft();
            space += margin.getRight();
        }
        return space;
    }

    /**
     * Lays out only value, not html_value, in a StaticLayout of the given width and returns its
     * height in pixels. The font size goes through dp2roundPx before it becomes the paint size,
     * and the typeface is loaded from the app assets at font.getPath(), so both shape the line
     * breaks. Margins and line are not added.
     */
    @Override
    public int computeHeightPx(Context context, int width) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ConversionUtils.dp2roundPx(context, font.getSize()));
        textPaint.setColor(android.graphics.Color.BLACK);
        textPaint.setTypeface(FontUtils.load(context.getAssets(), font.getPath()));
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // A null value is measured as an empty string, so the layout still yields the height of
        // one empty line.
        CharSequence source = getValue() != null ? getValue() : "";
        // Spacing multiplier 1.0 and extra 0 keep the natural line spacing; includePad true counts
        // font padding in the height.
        StaticLayout layout = new StaticLayout(source, textPaint, width, alignment, 1.0f, 0.0f, true);
        return layout.getHeight();
    }

    /**
     * Checks value first and html_value only when value is null, so value "" with a non-empty
     * html_value is still empty.
     */
    public boolean isEmpty() {
        String valueOrHtml = getString();
        if (valueOrHtml == null) {
            return true;
        }
        return valueOrHtml.isEmpty();
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order; adding or moving a field needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        dest.writeString(this.hmtlValue);
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.font, flags);
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.textAttributes, flags);
        dest.writeParcelable(this.alignment, flags);
        dest.writeParcelable(this.margin, flags);
        dest.writeParcelable(this.line, flags);
        // The boolean is stored as 1 or 0 and read back as true only for 1.
        dest.writeInt(this.selectable ? 1 : 0);
    }

    protected Text(Parcel in) {
        this.value = in.readString();
        this.hmtlValue = in.readString();
        this.background = in.readParcelable(Background.class.getClassLoader());
        this.font = in.readParcelable(Font.class.getClassLoader());
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.textAttributes = in.readParcelable(TextAttributes.class.getClassLoader());
        this.alignment = in.readParcelable(Alignment.class.getClassLoader());
        this.margin = in.readParcelable(Margin.class.getClassLoader());
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.selectable = in.readInt() == 1;
    }

    public static final Creator<Text> CREATOR = new Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public Background getBackground() {
        return background;
    }

    public Color getColor() {
        return color;
    }

    public Font getFont() {
        return font;
    }

    public String getHmtlValue() {
        return hmtlValue;
    }

    public Line getLine() {
        return line;
    }

    public Margin getMargin() {
        return margin;
    }

    public String getString() {
        return value != null ? value : hmtlValue;
    }

    public TextAttributes getTextAttributes() {
        return textAttributes;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Combines all ten serialized fields, so a change to any of them gives a different UI hash.
     */
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(value, hmtlValue, background, font, color, textAttributes, alignment, margin, line, selectable);
    }
}
