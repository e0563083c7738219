/*
 * A text input widget with input, title, value and validation data read from JSON.
 * initialUserDatas seeds the screen context with the text of value, while handleSetValueAction
 * writes incoming values into input. The UI hash includes the inherited error, so validation
 * errors change the item id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.models.Validation;
import com.jalvivio.models.actions.SetValueAction;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TextFieldWidget extends ScreenWidget {

    @JsonProperty
    Text input;

    @JsonProperty
    Text title;

    @JsonProperty
    Validation validation;

    @JsonProperty
    Text value;

    public Text getInput() {
        return input;
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public Text getTitle() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        // Passes the inherited error first, then the four text and validation fields.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), error, input, title, validation, value);
    }

    public Text getValue() {
        return value;
    }

    @Override
    public boolean handleSetValueAction(SetValueAction action) {
        // The action's value goes into input, not value, so the context entry seeded from value is
        // untouched; the method always returns true.
        input.setValue(action.getValue());
        return true;
    }

    @Override
    public void initialUserDatas(ScreenContext screenContext) {
        // value must be non-null by this point, because its getValue is called without a check.
        screenContext.putUserData(itemId, value.getValue(), data);
    }
}
