/*
 * Shows an amount with decrement and increment buttons, a value button, labels and an icon, all
 * driven by a SelectAmountWidget model. bind copies the model into the views. increment_value
 * actions change the value through SelectAmountUtils.formatValue with the model's min and max,
 * store it in the screen context, and schedule the widget's behavior after widget.getDelay().
 * Rapid changes are debounced through requestId, so only the newest scheduled request runs its
 * action; copy_value posts the shown value on the bus, and onSendValue applies a value posted for
 * this widget's item id.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.Text;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.CopyValueAction;
import com.jalvivio.models.actions.IncrementAction;
import com.jalvivio.models.widgets.SelectAmountWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.utils.screen.SelectAmountUtils;
import com.squareup.otto.Subscribe;

public class SelectAmountWidgetView extends WidgetView<SelectAmountWidget> {

    ImageView leftIconView;
    TextView leftLabelView;
    TextView rightLabelView;
    ImageButton incrementButtonView, decrementButtonView;
    Button rightButtonView;
    Button valueButtonView;
    ViewGroup rootView, centerGroup;
    /**
     * Running count of value changes; it appears in log lines and is passed along to
     * executeAction.
     */
    int changeCount = 0;
    /**
     * Incremented on each change; a delayed request runs its action only if its captured id still
     * equals this field when its wait ends.
     */
    int requestId = 0;

    public SelectAmountWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext screenContext, SelectAmountWidget widget, int positionInLayout) {
        super.bind(screenContext, widget, positionInLayout);
        ScreenUtils.initContainer(widget.getContainer(), rootView);
        ScreenUtils.initIcon(widget.getIcon(), leftIconView);
        ScreenUtils.initText(widget.getLeftLabel(), leftLabelView, EditText.NO_ID);
        ScreenUtils.initText(widget.getRightLabel(), rightLabelView, EditText.NO_ID);
        ScreenUtils.initImageButton(executor, widget.getDecrementButton(), decrementButtonView);
        ScreenUtils.initImageButton(executor, widget.getIncrementButton(), incrementButtonView);
        ScreenUtils.initButton(executor, widget.getRightButton(), rightButtonView, EditText.NO_ID);
        ScreenUtils.initButton(executor, widget.getValueButton(), valueButtonView, EditText.NO_ID);
        ScreenUtils.setAlignment(widget.getAlignment(), centerGroup);
        // Lets SelectAmountUtils update the step buttons from the text now shown on the value
        // button and the model's max and min.
        SelectAmountUtils.checkButtons(valueButtonView.getText().toString(), incrementButtonView, decrementButtonView, widget.getMaxValue(), widget.getMinValue());
    }

    @Override
    protected boolean handleAction(Action action) {
        switch (action.getType()) {
            case "increment_value":
                IncrementAction incrementAction = (IncrementAction) action;
                increment(incrementAction.getValue());
                return true;
            case "copy_value":
                CopyValueAction copyValueAction = (CopyValueAction) action;
                // The value sent is the text displayed on the value button, not the model label; a
                // widget whose item id equals the action's target receives it in onSendValue.
                jalvivioBus.post(new SendValueToEvent(valueButtonView.getText().toString(), copyValueAction.getTargetItemId()));
                return true;
        }

        return super.handleAction(action);
    }

    private void increment(float value) {
        Text text = widget.getValueButton().getLabel();
        String newValue = SelectAmountUtils.formatValue(
                text.getValue(),
                value,
                widget.getMinValue(),
                widget.getMaxValue());

        // When formatValue returns the unchanged string, nothing is stored, redrawn or scheduled.
        if (!text.getValue().equals(newValue)) {
            text.setValue(newValue);
            ScreenUtils.initButton(executor, widget.getValueButton(), valueButtonView, EditText.NO_ID);
            // Stores the new value under the item id so it becomes part of the screen's user data.
            screenContext.putUserData(
                    widget.getItemId(),
                    text.getValue(),
                    widget.getWidgetData());
            onChangeValue();
        }
    }

    @Subscribe
    public void onSendValue(SendValueToEvent ev) {
        if (widget != null && widget.getItemId().equals(ev.getTargetItemId())) {
            // A step of 0 passes the incoming text through the same formatting and min/max rules
            // that a button tap uses.
            String newValue = SelectAmountUtils.formatValue(
                    ev.getValue(),
                    0,
                    widget.getMinValue(),
                    widget.getMaxValue());

            valueButtonView.setText(newValue);
            valueButtonView.requestLayout();
            // Only the view and the model label change here; no user data is stored and
            // onChangeValue is not called.
            widget.getValueButton().getLabel().setValue(newValue);
        }
    }

    void pendingExecuteAction(int currentCount, int rId){
        try {
            Logger.log(Logger.PRIORITY.DEBUG, "SelectAmountWidgetView", "pendingExecuteAction %d start sleep %d", currentCount, widget.getDelay());
            // In this class the sleep blocks the calling thread for widget.getDelay()
            // milliseconds.
            Thread.sleep(widget.getDelay());
            Logger.log(Logger.PRIORITY.DEBUG, "SelectAmountWidgetView", "pendingExecuteAction %d end", currentCount);
            // Debounce check: when calls overlap, as when each runs on its own thread, three quick
            // taps carry rId 1, 2 and 3, and once their waits end only the call with 3 still
            // matches requestId, so the behavior runs once.
            if (rId == requestId) executeAction(currentCount);
        } catch (InterruptedException e) {
            Logger.log(e);
        }
    }

    void executeAction(int currentCount){
        // The widget field can be null when a delayed call arrives, so the behavior is passed on
        // only while a model is bound.
        if (widget != null) {
            executor.onEditingChanged(widget.getBehavior());
        }
    }

    void onChangeValue() {
        // The post-increment logs the old count, so the first change logs 0 and passes 1 on.
        Logger.log(Logger.PRIORITY.DEBUG, "SelectAmountWidgetView", "onChange %d", changeCount++);
        requestId++;
        pendingExecuteAction(changeCount, requestId);
        // Runs after pendingExecuteAction returns, so the buttons update only once the wait is
        // over unless pendingExecuteAction hands the wait to another thread.
        SelectAmountUtils.checkButtons(valueButtonView.getText().toString(), incrementButtonView, decrementButtonView, widget.getMaxValue(), widget.getMinValue());
    }
}
