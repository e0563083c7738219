/*
 * Base model for one widget on a screen. Jackson reads it from JSON, and Android passes it between
 * components as a Parcelable. The JSON "type" string picks the concrete subclass during
 * deserialization, and getTypeId maps the same string to a small int that getItemId(int) packs
 * into list ids. Identity comes from itemId: equals, hashCode and toString use it, and
 * getArtificalId turns it into a long when has_stable_id is set. getUiHashCode folds the layout
 * fields into one int. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.jalvivio.models.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.models.Behavior;
import com.jalvivio.models.FillPolicy;
import com.jalvivio.models.Rule;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Separator;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.Validation;
import com.jalvivio.models.actions.SetValueAction;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.utils.StoreUtil;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import static com.jalvivio.models.widgets.ScreenWidget.*;

/**
 * Unknown JSON properties are skipped. The "type" property names the subclass from the list below.
 * Because visible is true, the same string is also stored in the type field. With defaultImpl set
 * to Void.class, Jackson yields null for a missing type or for one that is not listed. The names
 * resolve through the static import of this class's own constants, since the annotation sits
 * outside the class body.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = Void.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = VoucherWidget.class, name = VOUCHER)
        , @JsonSubTypes.Type(value = HeaderWidget.class, name = HEADER)
        , @JsonSubTypes.Type(value = OptionWidget.class, name = OPTION)
        , @JsonSubTypes.Type(value = LinkWidget.class, name = LINK)
        , @JsonSubTypes.Type(value = TextFieldWidget.class, name = TEXTFIELD)
        , @JsonSubTypes.Type(value = ProductVariantWidget.class, name = PRODUCT_VARIANT)
        , @JsonSubTypes.Type(value = ButtonWidget.class, name = BUTTON)
        , @JsonSubTypes.Type(value = SegmentToggleWidget.class, name = SEGMENT_TOGGLE)
        , @JsonSubTypes.Type(value = InputWidget.class, name = INPUT)
        , @JsonSubTypes.Type(value = PickerLineWidget.class, name = PICKER_LINE)
        , @JsonSubTypes.Type(value = SwitchGroupWidget.class, name = SWITCH_GROUP)
        , @JsonSubTypes.Type(value = InfoWidget.class, name = INFO)
        , @JsonSubTypes.Type(value = CarouselWidget.class, name = CAROUSEL)
        , @JsonSubTypes.Type(value = SeparatorWidget.class, name = SEPARATOR)
        , @JsonSubTypes.Type(value = SetImageWidget.class, name = SET_IMAGE)
        , @JsonSubTypes.Type(value = TitleWidget.class, name = TITLE)
        , @JsonSubTypes.Type(value = BackButtonWidget.class, name = BACK_BUTTON)
        , @JsonSubTypes.Type(value = ButtonPairWidget.class, name = BUTTON_PAIR)
        , @JsonSubTypes.Type(value = HtmlWidget.class, name = HTML)
        , @JsonSubTypes.Type(value = CountWidget.class, name = COUNT)
        , @JsonSubTypes.Type(value = ActiveLineWidget.class, name = ACTIVE_LINE)
        , @JsonSubTypes.Type(value = StepIndicatorWidget.class, name = STEP_INDICATOR)
        , @JsonSubTypes.Type(value = MenuItemWidget.class, name = MENU_ITEM)
        , @JsonSubTypes.Type(value = SimpleImageWidget.class, name = SIMPLE_IMAGE)
        , @JsonSubTypes.Type(value = TitleValueDescriptionWidget.class, name = TITLE_VALUE_DESCRIPTION)
        , @JsonSubTypes.Type(value = MapWidget.class, name = MAP)
        , @JsonSubTypes.Type(value = ProductWidget.class, name = PRODUCT)
        , @JsonSubTypes.Type(value = SelectAmountWidget.class, name = SELECT_AMOUNT)
        , @JsonSubTypes.Type(value = SearchWidget.class, name = SEARCH)
        , @JsonSubTypes.Type(value = RangeWidget.class, name = RANGE)
        , @JsonSubTypes.Type(value = BannerWidget.class, name = BANNER)
        , @JsonSubTypes.Type(value = ParallaxImageWidget.class, name = PARALLAX_IMAGE)
        , @JsonSubTypes.Type(value = LayeredWidget.class, name = LAYERED_WIDGET)
        , @JsonSubTypes.Type(value = CollapserWidget.class, name = COLLAPSER)
        , @JsonSubTypes.Type(value = PostWidget.class, name = POST)
        , @JsonSubTypes.Type(value = FloatingButtonWidget.class, name = FLOATING_BUTTON)
        , @JsonSubTypes.Type(value = TagValueIconWidget.class, name = TAG_VALUE_ICON)
        , @JsonSubTypes.Type(value = TagContainerWidget.class, name = TAG_CONTAINER)
        , @JsonSubTypes.Type(value = RatingWidget.class, name = RATING)
        , @JsonSubTypes.Type(value = ImageUploaderWidget.class, name = IMAGE_UPLOADER)
        , @JsonSubTypes.Type(value = TagOptionWidget.class, name = TAG_OPTION)
        , @JsonSubTypes.Type(value = BarcodeReaderWidget.class, name = BARCODE_READER)
        , @JsonSubTypes.Type(value = KeyboardCodeReaderWidget.class, name = KEYBOARD_CODE_READER)
        , @JsonSubTypes.Type(value = DynamicContentWidget.class, name = DYNAMIC_CONTENT)
})
public class ScreenWidget implements UiHashcodeModel, Parcelable, IValidatableWidget {
    // Numeric ids returned by getTypeId, where 0 means no type or an unlisted one. The numbers are
    // not contiguous. getItemId(int) shifts them into the upper bits, so two types sharing a
    // number would produce the same item ids.
    public static final int UNKNOWN_ID = 0;
    public static final int VOUCHER_ID = 2;
    public static final int HEADER_ID = 3;
    public static final int OPTION_ID = 4;
    public static final int LINK_ID = 5;
    public static final int TEXTFIELD_ID = 6;
    public static final int PRODUCT_VARIANT_ID = 9;
    public static final int BUTTON_ID = 11;
    public static final int SEGMENT_TOGGLE_ID = 13;
    public static final int INPUT_ID = 16;
    public static final int PICKER_LINE_ID = 17;
    public static final int SWITCH_GROUP_ID = 19;
    public static final int INFO_ID = 22;
    public static final int SEPARATOR_ID = 23;
    public static final int SET_IMAGE_ID = 24;
    public static final int TITLE_ID = 25;
    public static final int BACK_BUTTON_ID = 26;
    public static final int BUTTON_PAIR_ID = 27;
    public static final int HTML_ID = 28;
    public static final int COUNT_ID = 30;
    public static final int ACTIVE_LINE_ID = 31;
    public static final int STEP_INDICATOR_ID = 32;
    public static final int MENU_ITEM_ID = 34;
    public static final int SIMPLE_IMAGE_ID = 35;
    public static final int TITLE_VALUE_DESCRIPTION_ID = 36;
    public static final int MAP_ID = 37;
    public static final int PRODUCT_ID = 38;
    public static final int SELECT_AMOUNT_ID = 40;
    public static final int SEARCH_ID = 41;
    public static final int RANGE_ID = 42;
    public static final int BANNER_ID = 43;
    public static final int PARALLAX_IMAGE_ID = 44;
    public static final int LAYERED_WIDGET_ID = 45;
    public static final int COLLAPSER_ID = 46;
    public static final int POST_ID = 47;
    public static final int CAROUSEL_ID = 48;
    public static final int FLOATING_BUTTON_ID = 49;
    public static final int TAG_VALUE_ICON_ID = 50;
    public static final int TAG_CONTAINER_ID = 51;
    public static final int RATING_ID = 52;
    public static final int IMAGE_UPLOADER_ID = 53;
    public static final int TAG_OPTION_ID = 54;
    public static final int BARCODE_READER_ID = 55;
    public static final int KEYBOARD_CODE_READER_ID = 56;
    public static final int DYNAMIC_CONTENT_ID = 57;
    public static final String VALUE_TYPE_ZOPIM = "zopim";
    // Type names used both by @JsonSubTypes and by the getTypeId switch. Changing one string
    // changes both the subclass Jackson builds and the id returned. Only SEPARATOR is public.
    static final String VOUCHER = "voucher";
    static final String HEADER = "header";
    static final String OPTION = "option";
    static final String LINK = "link";
    static final String TEXTFIELD = "textfield";
    static final String PRODUCT_VARIANT = "product_variant";
    static final String BUTTON = "button";
    static final String SEGMENT_TOGGLE = "segment_toggle";
    static final String INPUT = "input";
    static final String PICKER_LINE = "picker_line";
    static final String SWITCH_GROUP = "switch_group";
    static final String INFO = "info";
    static final String CAROUSEL = "carousel";
    public static final String SEPARATOR = "separator";
    static final String SET_IMAGE = "set_image";
    static final String TITLE = "title";
    static final String BACK_BUTTON = "back_button";
    static final String BUTTON_PAIR = "button_pair";
    static final String HTML = "html";
    static final String COUNT = "count";
    static final String ACTIVE_LINE = "active_line";
    static final String STEP_INDICATOR = "step_indicator";
    static final String MENU_ITEM = "menu_item";
    static final String SIMPLE_IMAGE = "simple_image";
    static final String TITLE_VALUE_DESCRIPTION = "title_value_description";
    static final String MAP = "map";
    static final String PRODUCT = "product";
    static final String SELECT_AMOUNT = "select_amount";
    static final String SEARCH = "search";
    static final String RANGE = "range";
    static final String BANNER = "banner";
    static final String PARALLAX_IMAGE = "parallax_image";
    static final String LAYERED_WIDGET = "layered_widget";
    static final String COLLAPSER = "collapser";
    static final String POST = "post";
    static final String FLOATING_BUTTON = "floating_button";
    static final String TAG_VALUE_ICON = "tag_value_icon";
    static final String TAG_CONTAINER = "tag_container";
    static final String RATING = "rating";
    static final String IMAGE_UPLOADER = "image_uploader";
    static final String TAG_OPTION = "tag_option";
    static final String BARCODE_READER = "barcode_reader";
    static final String KEYBOARD_CODE_READER = "keyboard_code_reader";
    static final String DYNAMIC_CONTENT = "dynamic_content";
    // Default for valueType when the JSON has no value_type.
    public static final String VALUE_TYPE_API = "api";
    // Recreates widgets from a Parcel through the protected constructor. It always builds a plain
    // ScreenWidget, never a subclass.
    public static final Creator<ScreenWidget> CREATOR = new Creator<ScreenWidget>() {
        @Override
        public ScreenWidget createFromParcel(Parcel in) {
            return new ScreenWidget(in);
        }

        @Override
        public ScreenWidget[] newArray(int size) {
            return new ScreenWidget[size];
        }
    };
    // When true, getArtificalId derives the id from itemId instead of reading the artificalId
    // field.
    @JsonProperty(defaultValue = "false", value = "has_stable_id")
    boolean hasStableId = false;
    @JsonProperty
    String type;
    @JsonProperty
    Frame frame;
    @JsonProperty
    Background background;
    // Raw per-widget JSON. initialUserDatas hands it to the ScreenContext under itemId.
    @JsonProperty
    ObjectNode data;
    @JsonProperty
    List<Separator> separators;
    @JsonProperty
    Padding padding;
    @JsonProperty("fill_policy")
    FillPolicy fillPolicy;
    @JsonProperty
    Behavior behavior;
    @JsonProperty
    Validation validation;
    @JsonProperty
    Rule.Error error;
    @JsonProperty("is_wrapped")
    boolean isWrapped = false;
    // Starts as an empty list rather than null.
    @JsonProperty
    List<String> tags = new ArrayList<>();
    @JsonProperty(defaultValue = VALUE_TYPE_API, value = "value_type")
    String valueType = VALUE_TYPE_API;
    @JsonProperty("item_id")
    String itemId;
    // isHeader and isFooter are not JSON properties. They are set only through their setters and
    // are carried through the Parcel.
    boolean isHeader = false;
    boolean isFooter = false;
    /**
     * Keeps the Parent's id
     */
    String parentId;
    // Id returned by getArtificalId when hasStableId is false. It is assigned through
    // setArtificalId and is 0 until then.
    long artificalId;

    // Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing a
    // read without the matching write shifts every later field. separators is created before
    // readList because readList appends into an existing list. Booleans come back from single
    // bytes, where any nonzero byte means true.
    protected ScreenWidget(Parcel in) {
        itemId = in.readString();
        type = in.readString();
        frame = in.readParcelable(Frame.class.getClassLoader());
        background = in.readParcelable(Background.class.getClassLoader());
        data = StoreUtil.readDataFromParcel(in);
        separators = new ArrayList<>();
        in.readList(separators, Separator.class.getClassLoader());
        padding = in.readParcelable(Padding.class.getClassLoader());
        fillPolicy = in.readParcelable(FillPolicy.class.getClassLoader());
        behavior = in.readParcelable(Behavior.class.getClassLoader());
        validation = in.readParcelable(Validation.class.getClassLoader());
        error = in.readParcelable(Rule.Error.class.getClassLoader());
        isWrapped = in.readByte() != 0;
        tags = in.createStringArrayList();
        valueType = in.readString();
        isHeader = in.readByte() != 0;
        isFooter = in.readByte() != 0;
        parentId = in.readString();
        artificalId = in.readLong();
    }

    public ScreenWidget() {
    }

    // Two widgets are equal when their itemIds match, whatever their type or other fields. This
    // agrees with hashCode, which also uses itemId.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScreenWidget) {
            return ((ScreenWidget) obj).getItemId().equals(this.itemId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Falls back to Object's identity hash when itemId is null.
        return itemId != null ? itemId.hashCode() : super.hashCode();
    }

    // With a stable id, the upper 32 bits are all set and the lower 32 bits hold itemId's hash;
    // for example, a hash of 5 gives 0xFFFFFFFF00000005. A negative hash sign-extends to ones in
    // the upper half anyway, so the OR gives the same form. Every such value is negative as a
    // long, which keeps it apart from any non-negative id assigned through setArtificalId.
    public long getArtificalId() {
        if (hasStableId) {
            int id = itemId.hashCode();
            return 0xFFFFFFFF00000000L | id;
        }
        return artificalId;
    }

    public String getItemId() {
        return itemId;
    }

    // Padding height used in size calculations, or 0 when the widget has no padding.
    float getPaddingHeight() {
        return padding != null ? padding.getHeight() : 0.f;
    }

    // Null is checked first because a switch on a null String throws a NullPointerException. Any
    // name not listed falls through to UNKNOWN_ID. For example, "button" gives 11 and "foo" gives
    // 0.
    public int getTypeId() {
        if (type == null) {
            return UNKNOWN_ID;
        }
        switch (type) {
            case VOUCHER:
                return VOUCHER_ID;

            case HEADER:
                return HEADER_ID;

            case OPTION:
                return OPTION_ID;

            case LINK:
                return LINK_ID;

            case TEXTFIELD:
                return TEXTFIELD_ID;

            case PRODUCT_VARIANT:
                return PRODUCT_VARIANT_ID;

            case BUTTON:
                return BUTTON_ID;

            case SEGMENT_TOGGLE:
                return SEGMENT_TOGGLE_ID;

            case INPUT:
                return INPUT_ID;

            case PICKER_LINE:
                return PICKER_LINE_ID;

            case SWITCH_GROUP:
                return SWITCH_GROUP_ID;

            case INFO:
                return INFO_ID;

            case SEPARATOR:
                return SEPARATOR_ID;

            case TITLE:
                return TITLE_ID;

            case BACK_BUTTON:
                return BACK_BUTTON_ID;

            case BUTTON_PAIR:
                return BUTTON_PAIR_ID;

            case HTML:
                return HTML_ID;

            case SET_IMAGE:
                return SET_IMAGE_ID;

            case COUNT:
                return COUNT_ID;

            case ACTIVE_LINE:
                return ACTIVE_LINE_ID;

            case STEP_INDICATOR:
                return STEP_INDICATOR_ID;

            case MENU_ITEM:
                return MENU_ITEM_ID;

            case SIMPLE_IMAGE:
                return SIMPLE_IMAGE_ID;

            case TITLE_VALUE_DESCRIPTION:
                return TITLE_VALUE_DESCRIPTION_ID;

            case MAP:
                return MAP_ID;

            case PRODUCT:
                return PRODUCT_ID;

            case SELECT_AMOUNT:
                return SELECT_AMOUNT_ID;

            case SEARCH:
                return SEARCH_ID;

            case RANGE:
                return RANGE_ID;

            case BANNER:
                return BANNER_ID;

            case PARALLAX_IMAGE:
                return PARALLAX_IMAGE_ID;

            case LAYERED_WIDGET:
                return LAYERED_WIDGET_ID;

            case COLLAPSER:
                return COLLAPSER_ID;

            case POST:
                return POST_ID;

            case CAROUSEL:
                return CAROUSEL_ID;

            case FLOATING_BUTTON:
                return FLOATING_BUTTON_ID;

            case TAG_VALUE_ICON:
                return TAG_VALUE_ICON_ID;

            case TAG_CONTAINER:
                return TAG_CONTAINER_ID;

            case RATING:
                return RATING_ID;

            case IMAGE_UPLOADER:
                return IMAGE_UPLOADER_ID;

            case TAG_OPTION:
                return TAG_OPTION_ID;

            case BARCODE_READER:
                return BARCODE_READER_ID;

            case KEYBOARD_CODE_READER:
                return KEYBOARD_CODE_READER_ID;

            case DYNAMIC_CONTENT:
                return DYNAMIC_CONTENT_ID;
        }

        return UNKNOWN_ID;
    }

    // Hashes only the type, appearance and behavior fields. Two widgets with different itemId,
    // data, tags or error can therefore share a value. Subclasses add their own fields through
    // UiHashcodeUtil.getWithSuper.
    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.get(type, frame, background, separators, padding, fillPolicy, isWrapped, behavior);
    }

    // Seeds the screen's user data with this widget's JSON data, keyed by its itemId. Nothing is
    // stored when data is null.
    public void initialUserDatas(ScreenContext screenContext) {
        if (data != null) {
            screenContext.putUserData(itemId, null, data);
        }
    }

    // Applies the fallback error only when none came from JSON or an earlier call, so an explicit
    // error is kept.
    public void setErrorIfNotSet(Rule.Error defError) {
        if (error == null) {
            error = defError;
        }
    }

    // Write order is the contract with the Parcel constructor: each write here has a read at the
    // same position there. Booleans are written as single bytes, 1 for true and 0 for false.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(type);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(background, flags);
        StoreUtil.writeDataToParcel(dest, data);
        dest.writeList(separators);
        dest.writeParcelable(padding, flags);
        dest.writeParcelable(fillPolicy, flags);
        dest.writeParcelable(behavior, flags);
        dest.writeParcelable(validation, flags);
        dest.writeParcelable(error, flags);
        dest.writeByte((byte) (isWrapped ? 1 : 0));
        dest.writeStringList(tags);
        dest.writeString(valueType);
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (isFooter ? 1 : 0));
        dest.writeString(parentId);
        dest.writeLong(artificalId);
    }

    // Packs the type id above the low 16 bits and the position below them. For example, a button
    // (11) at position 3 gives (11 << 16) | 3 = 720899. The shift and OR are done in int
    // arithmetic, and the result is widened to long on return.
    public long getItemId(final int position) {
        return position | (getTypeId() << 16);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Background getBackground() {
        return background;
    }

    public final Behavior getBehavior() {
        return behavior;
    }

    @Override
    public Rule.Error getError() {
        return error;
    }

    public FillPolicy getFillPolicy() {
        return fillPolicy;
    }

    public Frame getFrame() {
        return frame;
    }

    public float getHeightEstimation(final ScreenContext screenContext) {
        return 0;
    }

    // Absolute value of itemId's hash, or 0 when itemId is null.
    public int getItemIntId() {
        return Math.abs(itemId == null ? 0 : itemId.hashCode());
    }

    public Padding getPadding() {
        return padding;
    }

    public String getParentId() {
        return parentId;
    }

    public List<Separator> getSeparators() {
        return separators;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    @Override
    public Validation getValidation() {
        return validation;
    }

    public String getValueType() {
        return valueType;
    }

    public ObjectNode getWidgetData() {
        return data;
    }

    // The base widget does not take a set-value action and reports false.
    public boolean handleSetValueAction(SetValueAction setValueAction) {
        return false;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public boolean isHasStableId() {
        return hasStableId;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isWrapped() {
        return isWrapped;
    }

    public void prefetchMedia(final Context context) {
    }

    public void setArtificalId(long artificalId) {
        this.artificalId = artificalId;
    }

    // Returns this so calls can be chained, as setFrame and setType also do.
    public ScreenWidget setBackground(Background background) {
        this.background = background;
        return this;
    }

    @Override
    public void setError(Rule.Error error) {
        this.error = error;
    }

    public ScreenWidget setFrame(Frame frame) {
        this.frame = frame;
        return this;
    }

    public void setIsFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    // Changing type changes what getTypeId and getItemId(int) return, but not the class of an
    // existing object.
    public ScreenWidget setType(String type) {
        this.type = type;
        return this;
    }

    public void setWrapped(boolean wrapped) {
        isWrapped = wrapped;
    }

    // Prints only itemId, which may be null.
    @Override
    public String toString() {
        return itemId;
    }
}
