/*
 * Builds an AlertDialog from an Alert model: a title, buttons placed by their action type, an
 * optional message and one EditText per input stacked vertically. Each input's value is posted to
 * jalvivioBus as an UpdateUserDataAction when the dialog is built and again after every edit that
 * passes validation. While a numeric restriction fails, the positive button is disabled. A button
 * click dismisses the dialog and then runs the button's Behavior through actionExecutor, which is
 * bound to a ScreenContext for parentScreenId. From onCreate until onStop the fragment listens on
 * the bus: it answers copy_value actions with an input's text and writes incoming values into the
 * matching input.
 */
package com.jalvivio.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.Alert;
import com.jalvivio.models.Behavior;
import com.jalvivio.models.InputRestriction;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.CopyValueAction;
import com.jalvivio.models.actions.UpdateUserDataAction;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.Util;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class ScreenAlertDialogFragment extends DialogFragment {

    /**
     * Read throughout onCreateDialog. The subclass fills it from the "alert" argument before
     * onCreate runs.
     */
    Alert alert;

    /**
     * Set by show() or restored from saved state. It serves as the ScreenContext id and as the
     * screen target of every UpdateUserDataAction.
     */
    String parentScreenId;

    ScreenContext screenContext = new ScreenContext();

    String screenId;

    /**
     * Keyed by input item id, so two inputs with the same id leave only the later EditText
     * reachable by bus events.
     */
    Map<String, EditText> inputsMap = new HashMap<>();

    /**
     * This field and jalvivioBus are assigned in the subclass's init_ before super.onCreate, so
     * both are non-null here.
     */
    ScreenActionExecutor actionExecutor;

    JalvivioBus jalvivioBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jalvivioBus.register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Set the dialog title
        builder.setTitle(alert.getTitle());

        screenId = parentScreenId;
        screenContext.setScreenId(parentScreenId);
        // The context must be set before onLoad and any click handler run, so both act for the
        // parent screen.
        actionExecutor.setScreenContext(screenContext);

        // Buttons whose action type is not one of the three cases are skipped. A later button of
        // the same type replaces the earlier one on the builder.
        for (final com.jalvivio.models.Button button : alert.getButtons()) {
            switch (button.getActionType()) {
                case "positive":
                    builder.setPositiveButton(button.getLabel().getValue(), (dialog, id) -> handleOnClick(button.getBehavior()));
                    break;
                case "neutral":
                    builder.setNeutralButton(button.getLabel().getValue(), (dialog, id) -> handleOnClick(button.getBehavior()));
                    break;
                case "negative":
                    builder.setNegativeButton(button.getLabel().getValue(), (dialog, id) -> handleOnClick(button.getBehavior()));
                    break;
            }
        }

        if (alert.getDescription() != null) {
            builder.setMessage(alert.getDescription());
        }

        // A null or empty input list leaves the dialog without a custom view.
        if (alert.getInputs() != null && alert.getInputs().size() > 0) {
            LinearLayout container = new LinearLayout(getActivity());
            final LayoutInflater inflater =
                    (LayoutInflater) getActivity().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Set up the inputs Layout
            container.setOrientation(LinearLayout.VERTICAL);
            int padding = Math.round(ConversionUtils.dp2Px(getActivity(), 20f));
            container.setPadding(padding, padding, padding, padding);

            int counter = 0;
            // If the inflater is null, no inputs are added, but the empty container is still set
            // as the view.
            if (inflater != null) {
                for (final Alert.AlertInput input : alert.getInputs()) {
                    final View view = inflater.inflate(R.layout.screen_dialog_input, container, false);
                    final EditText text = view.findViewById(R.id.screen_dilog_input_edit_text);
                    inputsMap.put(input.getItemId(), text);

                    // Posts the raw initial value, which may be null, so the user data holds each
                    // input's starting value even if it is never edited.
                    sendChangeUserDataAction(input, input.getValue());

                    container.addView(view);

                    String value = input.getValue() != null ? input.getValue() : "";

                    text.setGravity(Alignment.getGravity(input.getAlignment(), "middle", 0));
                    text.setHint(input.getTitle());
                    // The text is set before the watcher is attached, so this initial value does
                    // not trigger a second, saving validation.
                    text.setText(value);
                    ScreenUtils.setCursorToEnd(text);

                    text.setInputType(ScreenUtils.getInputTypeForEditText(input.getValueType()));
                    text.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            //empty
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            //empty
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Every edit is revalidated, and the value is posted only if it
                            // passes.
                            checkInput(input, text, true);
                        }
                    });

                    // Show the keyboard for the first input
                    if (counter == 0) {
                        // Posted with a 50 ms delay instead of being called directly, so it runs
                        // after the dialog's views have been built.
                        text.postDelayed(() -> Util.showSwKeyboard(text), 50);
                    }
                    // Runs without saving because the value was already posted above. During
                    // onCreateDialog, getDialog() is still null, so this pass only marks the error
                    // text.
                    checkInput(input, text, false);
                    counter++;
                }
            }
            builder.setView(container);
        }

        // Applied to both the fragment and the dialog so that back press and outside touches
        // follow the same rule.
        setCancelable(alert.isCancelable());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(alert.isCancelable());
        // Dialog buttons exist only once the dialog is shown, so their colours are set in the show
        // listener.
        alertDialog.setOnShowListener(dialog -> {
            initButton(alert, alertDialog, AlertDialog.BUTTON_NEGATIVE);
            initButton(alert, alertDialog, AlertDialog.BUTTON_POSITIVE);
            initButton(alert, alertDialog, AlertDialog.BUTTON_NEUTRAL);
        });

        // Runs the alert's own behavior once, after the dialog is built but before it is returned.
        actionExecutor.onLoad(alert.getBehavior());

        return alertDialog;
    }

    /**
     * Uses the label colour of the model button matched by the platform button constant, or the
     * fallback colour if that button, its label or its colour is missing.
     */
    private void initButton(Alert alert, AlertDialog alertDialog, int whichButton) {
        final android.widget.Button button = alertDialog.getButton(whichButton);
        if (button != null) {
            final com.jalvivio.models.Button alertButton = alert.getButton(whichButton);
            if (alertButton != null && alertButton.getLabel() != null && alertButton.getLabel().getColor() != null) {
                button.setTextColor(alertButton.getLabel().getColor().getValue());
            } else {
                button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.a4, null));
            }
        }
    }

    private void handleOnClick(Behavior behavior) {
        // The dialog is dismissed first, so the behavior runs after the dialog has closed.
        dismiss();
        actionExecutor.onClick(behavior, null);
    }

    private void sendChangeUserDataAction(Alert.AlertInput input, String value) {
        UpdateUserDataAction action = new UpdateUserDataAction(parentScreenId, input.getItemId(), value, input.getData());
        jalvivioBus.post(new ScreenActionEvent(action, null));
    }

    @Override
    public void show(FragmentManager manager, String parentScreenId) {
        this.parentScreenId = parentScreenId;
        super.show(manager, "screen_alert");
    }

    /**
     * Validates the current text. On failure it shows the error and disables the positive button.
     * On success it optionally posts the value, clears the error and re-enables the button.
     */
    private void checkInput(Alert.AlertInput input, EditText editText, boolean save) {
        String value = editText.getText().toString();
        String error = checkInputRestriction(input, value);
        Button button = getDialog() != null ? ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE) : null;
        if (error != null) {
            editText.setError(error);
            if (button != null) {
                button.setEnabled(false);
            }
        } else {
            if (save) {
                sendChangeUserDataAction(input, value);
            }
            editText.setError(null);
            if (button != null) {
                button.setEnabled(true);
            }
        }
    }

    @Subscribe
    public void onScreenAction(ScreenActionEvent event) {
        // Only copy_value actions are handled, and the cast relies on that type string. If the
        // source id is not an input of this dialog, nothing is posted.
        if (event.getAction().getType().equals("copy_value")) {
            CopyValueAction action = (CopyValueAction)event.getAction();

            EditText text = inputsMap.get(action.getItemId());
            if (text != null) {
                // The posted SendValueToEvent also reaches onSendValue here, so copying between
                // two inputs of this dialog works.
                jalvivioBus.post(new SendValueToEvent(text.getText().toString(), action.getTargetItemId()));
            }
        }
    }

    @Subscribe
    public void onSendValue(SendValueToEvent event) {
        EditText text = inputsMap.get(event.getTargetItemId());
        if (text != null) {
            // setText fires the TextWatcher, so a received value is validated and, if valid,
            // posted as user data.
            text.setText(event.getValue());
            ScreenUtils.setCursorToEnd(text);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        jalvivioBus.unregister(this);
    }

    /**
     * Only non-empty decimal or number inputs that have a restriction are checked. Every other
     * case returns null, which means no error.
     */
    private String checkInputRestriction(Alert.AlertInput input, String value) {
        if (input.getInputRestriction() != null) {
            if (!TextUtils.isEmpty(value)) {
                switch (input.getValueType()) {
                    case "decimal":
                    case "number":
                        return checkNumericInputRestriction(input.getInputRestriction(), value);
                }
            }
        }
        return null;
    }

    private String checkNumericInputRestriction(InputRestriction restriction, String value) {
        try {
            // Checks run in the order max, min, multiple, and only the first failure's message is
            // returned. The multiple check truncates, so "12.9" is tested as 12.
            float floatValue = Float.parseFloat(value);
            if (!restriction.checkMaxValue(floatValue)) {
                return restriction.getMaxErrorMessage();
            } else if (!restriction.checkMinValue(floatValue)) {
                return restriction.getMinErrorMessage();
            } else if (!restriction.checkMultiple((int) floatValue)) {
                return restriction.getMultipleErrorMessage();
            }
        } catch (NumberFormatException nfe) {
            // A value that cannot be parsed is only logged and counts as having no error.
            Logger.log(nfe);
        }
        return null;
    }

}
