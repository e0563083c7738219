/*
 * Model for a text input field: icon, default value, input text, placeholder, read-only flag,
 * value type and the keyboard action to show. On initialization it stores the input text's current
 * value as user data under its item id, and a set-value action overwrites that input text. The
 * type and keyboard constants are the accepted string values, marked by source-only annotations.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Icon;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.models.actions.SetValueAction;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InputWidget extends ScreenWidget {
    public static final String KEYBOARD_ACTION_NEXT = "next";
    public static final String KEYBOARD_ACTION_DONE = "done";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_STRING_FIRST_UPPER = "string_upper_first";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_DECIMAL = "decimal";
    public static final String TYPE_STRING_UPPER = "string_upper";
    public static final String TYPE_STRING_POSTAL_NUMERIC = "postal_numeric";
    public static final String TYPE_STRING_POSTAL_QUERTY = "postal_querty";

    /**
     * Source-only marker annotations that document which constants a string may hold; they leave
     * no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface KeyboardAction {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface InputType {
    }

    @JsonProperty
    Icon icon;
    @JsonProperty("default_value")
    String defaultValue;
    @JsonProperty
    Text input;
    @JsonProperty
    Text placeholder;
    @JsonProperty
    boolean readonly = false;
    @JsonProperty("value_type")
    String valueType;
    /**
     * Not tied to a JSON key by annotation; starts as next and changes only through
     * setKeyboardAction.
     */
    String keyboardAction = KEYBOARD_ACTION_NEXT;


    @Override
    public int getUiHashCode() {
        // Includes the inherited error, so showing or clearing a validation error changes the hash
        // and with it the item id.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), icon, defaultValue, error, input,
                placeholder, readonly, valueType);
    }

    @Override
    public void initialUserDatas(final ScreenContext screenContext) {

        // The base initialization is not called here, and when there is no input text nothing is
        // stored.
        if (input != null) {
            screenContext.putUserData(this.itemId, input.getValue(), data);
        }
    }


    public ObjectNode getData() {
        return data;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public float getHeightEstimation(ScreenContext screenContext) {
        // A fixed estimate, the same for every input whatever its content.
        return 73.5f;
    }

    public Icon getIcon() {
        return icon;
    }

    public Text getInput() {
        return input;
    }

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public String getKeyboardAction() {
        return keyboardAction;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public InputWidget setKeyboardAction(String keyboardAction) {
        this.keyboardAction = keyboardAction;
        return this;
    }

    public Text getPlaceholder() {
        return placeholder;
    }

    @InputType
    @Override
    public String getValueType() {
        return valueType;
    }

    @Override
    public boolean handleSetValueAction(final SetValueAction setValueAction) {
        // Requires input to be non-null; the action is always reported as handled.
        this.input.setValue(setValueAction.getValue());

        return true;
    }

    public boolean isReadonly() {
        return readonly;
    }
}
