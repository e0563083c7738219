/*
 * Models a dialog that is read by Jackson from server JSON or built locally, and carried between
 * components as a Parcelable. The two factories build the JSON shape a server would send and
 * convert it with the shared mapper, so local and server alerts go through one parsing path.
 * getButton maps a dialog slot back to the button whose action type fills it, and the parcel
 * methods write and read every field in one fixed order.
 */
package com.jalvivio.models;

import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.actions.Action;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.utils.StoreUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert dialog: title, description, buttons placed by their action_type (positive, neutral,
 * negative), optional text inputs and a behavior whose on_load runs when it is built.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alert implements Parcelable {

    @JsonProperty
    String title;

    @JsonProperty
    String description;

    /**
     * Starts empty, so an alert whose JSON has no buttons key loops over nothing in getButton.
     */
    @JsonProperty
    List<Button> buttons = new ArrayList<>();

    /**
     * Unlike buttons, stays null when the JSON has no inputs, so callers need a null check.
     */
    @JsonProperty
    List<AlertInput> inputs;

    @JsonProperty
    Behavior behavior;

    /**
     * The field initializer is what keeps true when the key is missing; Jackson treats
     * defaultValue as metadata only.
     */
    @JsonProperty(defaultValue = "true")
    boolean cancelable = true;

    public Alert() {
    }

    // One OK button that only closes the alert.
    public static Alert createErrorPopAlert(String title, String message, String screenId) {
        return create(title, message, screenId, null);
    }

    // OK opens the app's settings page, where the location permission can be granted.
    public static Alert createPositionAlert(String title, String message, String screenId) {
        return create(title, message, screenId, Action.TYPE_SETTINGS_OPEN);
    }

    /**
     * Built as JSON and read like a server alert; a non-null actionType puts that action, aimed at
     * screenId, on the OK button's on_click.
     */
    private static Alert create(String title, String message, String screenId, String actionType) {
        ObjectMapper mapper = ResponseLogConverter.getSharedMapper();
        ObjectNode alert = mapper.createObjectNode().put("title", title).put("description", message);
        ObjectNode button = alert.putArray("buttons").addObject().put("action_type", Button.ACTION_TYPE_POSITIVE);
        // The label goes in as an object holding value, set to the app's localized OK string.
        button.putObject("label").put("value", JalvivioApplication.getContext().getString(R.string.gen_ok));
        if (actionType != null) {
            // For createPositionAlert the button gets behavior.events[0] with type on_click and
            // one action of type TYPE_SETTINGS_OPEN carrying screen_id.
            ObjectNode event = button.putObject("behavior").putArray("events").addObject().put("type", "on_click");
            event.putArray("actions").addObject().put("type", actionType).put("screen_id", screenId);
        }
        // convertValue runs the tree through Jackson's deserialization, so ignored unknown keys
        // and field defaults apply as for a network alert; a null title or screenId is put as JSON
        // null.
        return mapper.convertValue(alert, Alert.class);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    /**
     * The button shown in a dialog slot (DialogInterface.BUTTON_POSITIVE, _NEUTRAL or _NEGATIVE):
     * the last one of that action type, as the dialog builder keeps the last, or null.
     */
    public Button getButton(int whichButton) {
        String actionType;
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                actionType = Button.ACTION_TYPE_POSITIVE;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                actionType = Button.ACTION_TYPE_NEGATIVE;
                break;
            // Any slot other than positive or negative, including unexpected values, maps to the
            // neutral type.
            default:
                actionType = Button.ACTION_TYPE_NEUTRAL;
        }
        Button result = null;
        // Scanning goes on after a match, so with two positive buttons the second is returned.
        for (Button button : buttons) {
            if (actionType.equals(button.getActionType())) {
                result = button;
            }
        }
        return result;
    }

    public List<AlertInput> getInputs() {
        return inputs;
    }

    public Behavior getBehavior() {
        return behavior;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the Parcel constructor exactly; cancelable goes as a
        // byte, 1 for true.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeTypedList(this.buttons);
        dest.writeTypedList(this.inputs);
        dest.writeParcelable(this.behavior, flags);
        dest.writeByte(this.cancelable ? (byte) 1 : (byte) 0);
    }

    protected Alert(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        // A null list written by writeTypedList comes back null from createTypedArrayList, so a
        // missing inputs list stays null after parceling.
        this.buttons = in.createTypedArrayList(Button.CREATOR);
        this.inputs = in.createTypedArrayList(AlertInput.CREATOR);
        // Behavior's class loader is passed so the platform can find that class when unparceling.
        this.behavior = in.readParcelable(Behavior.class.getClassLoader());
        this.cancelable = in.readByte() != 0;
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    /**
     * Text field of an alert. Its value goes to the parent screen's user data under item_id, with
     * data echoed; value_type picks the keyboard and, for "number"/"decimal", enables
     * input_restriction. alignment is the horizontal alignment of the text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AlertInput implements Parcelable {

        @JsonProperty("item_id")
        String itemId;

        @JsonProperty
        String title;

        @JsonProperty
        String value;

        @JsonProperty
        String alignment;

        /**
         * The initializer supplies "string" when JSON omits value_type, and the parcel carries
         * whatever value results.
         */
        @JsonProperty(value = "value_type", defaultValue = "string")
        String valueType = "string";

        @JsonProperty("input_restriction")
        InputRestriction inputRestriction;

        /**
         * ObjectNode is not Parcelable, so writeToParcel and the Parcel constructor pass it
         * through StoreUtil's matching calls, last in both.
         */
        @JsonProperty
        ObjectNode data;

        public AlertInput() {
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getAlignment() {
            return alignment;
        }

        public String getValueType() {
            return valueType;
        }

        public InputRestriction getInputRestriction() {
            return inputRestriction;
        }

        public ObjectNode getData() {
            return data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.itemId);
            dest.writeString(this.title);
            dest.writeString(this.value);
            dest.writeString(this.alignment);
            dest.writeString(this.valueType);
            dest.writeParcelable(this.inputRestriction, flags);
            StoreUtil.writeDataToParcel(dest, this.data);
        }

        protected AlertInput(Parcel in) {
            this.itemId = in.readString();
            this.title = in.readString();
            this.value = in.readString();
            this.alignment = in.readString();
            this.valueType = in.readString();
            // InputRestriction's class loader is passed so the platform can find that class when
            // unparceling.
            this.inputRestriction = in.readParcelable(InputRestriction.class.getClassLoader());
            this.data = StoreUtil.readDataFromParcel(in);
        }

        public static final Creator<AlertInput> CREATOR = new Creator<AlertInput>() {
            @Override
            public AlertInput createFromParcel(Parcel source) {
                return new AlertInput(source);
            }

            @Override
            public AlertInput[] newArray(int size) {
                return new AlertInput[size];
            }
        };
    }
}
