/*
 * A feed row that shows a left icon and title, a decrement icon, a value button and an increment
 * icon around a bounded value. Increment actions and values sent from elsewhere both pass through
 * SelectAmountUtils.formatValue with the bound data's min and max. They then update the label,
 * store the widget in the screen context and call onChangeValue. onChangeValue takes a new
 * requestId and hands it to pendingExecuteAction, which waits for the data's delay and runs the
 * editing-changed behavior only if no newer change arrived during the wait. bindData must run
 * before any action arrives, because the handlers read both data and executor.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.SelectAmount;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.IncrementAction;
import com.jalvivio.models.product_data.SelectAmountData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.utils.screen.SelectAmountUtils;

public class SelectAmountView extends FeedViewGroup<AppearanceVariant.SelectAmount, SelectAmountData> {

    /**
     * Counts value changes: each change takes the next number, and a delayed run acts only while
     * its number is still the latest.
     */
    int requestId = 0;

    ImageView leftIconView;
    TextView leftLabelView;

    ImageView decrementIconView;
    Button valueLabelView;
    ImageView incrementIconView;

    ScreenActionExecutor executor;

    public SelectAmountView(Context context) {
        super(context);
    }

    /**
     * The offset is applied by formatValue within the data's min and max. When the formatted
     * string equals the current one, the label, the context and the delayed action are all left
     * untouched.
     */
    private void increment(ScreenContext ctx, ProductWidget widget, float offset) {
        String origin = data.getValue();
        String newValue = SelectAmountUtils.formatValue(origin, offset,
                data.getMinValue(), data.getMaxValue());
        if (!origin.equals(newValue)) {
            this.data.setValue(newValue);
            valueLabelView.setText(this.data.getValue());
            ctx.putUserData(widget);
            onChangeValue();
        }
    }

    /**
     * With no title, the value button gets width MATCH_PARENT and weight 1 so it fills the row.
     * With a title, it wraps its text and takes no extra space.
     */
    private void initLabelWidth(SelectAmount selectAmount) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueLabelView.getLayoutParams();
        if (selectAmount.getTitle() == null) {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.weight = 1.0f;
        } else {
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.weight = 0.0f;
        }
    }

    /**
     * The counter is pre-incremented so that the scheduled call carries the newest number. The
     * enabled state of the buttons is then recomputed from the label text against the bounds.
     */
    void onChangeValue() {
        pendingExecuteAction(++requestId);
        SelectAmountUtils.checkButtons(valueLabelView.getText().toString(), incrementIconView, decrementIconView,
                data.getMaxValue(), data.getMinValue());
    }

    @Override
    public void onScreenAction(ScreenContext ctx, ProductWidget widget, ScreenActionEvent event) {
        Action action = event.getAction();
        // Only "increment_value" is handled, and the cast relies on that type being an
        // IncrementAction; any other action type is ignored.
        switch (action.getType()) {
            case "increment_value":
                float value = ((IncrementAction) action).getValue();
                increment(ctx, widget, value);
                break;
        }
    }

    @Override
    public void onSendValue(ScreenContext ctx, ProductWidget widget, SendValueToEvent event) {
        String origin = event.getValue();
        // An offset of 0 makes formatValue only fit the incoming value to the bounds. Unlike
        // increment, the result is applied and a change is signalled even when it equals the
        // current value.
        String newValue = SelectAmountUtils.formatValue(origin, 0f, data.getMinValue(), data.getMaxValue());
        data.setValue(newValue);
        valueLabelView.setText(data.getValue());
        ctx.putUserData(widget);
        onChangeValue();

    }

    // Waits for the configured delay and fires the action only if no newer change arrived meanwhile.
    void pendingExecuteAction(int requestId) {
        try {
            Thread.sleep(data.getDelay());
        } catch (InterruptedException e) {
            Logger.log(e);
        }
        // Example: changes 1 and 2 arrive within one delay. The wait for 1 ends with
        // this.requestId at 2 and does nothing, while the wait for 2 fires. An interrupted sleep
        // is logged and the comparison still runs.
        if (requestId == this.requestId) {
            executeAction();
        }
    }

    void executeAction() {
        executor.onEditingChanged(data.getBehavior());
    }

    @Override
    public void bindData(SelectAmountData data, ScreenActionExecutor executor) {
        super.bindData(data, executor);
        // The executor is stored here because executeAction reads it later, after the delay.
        this.executor = executor;
        valueLabelView.setText(data.getValue());

        ScreenUtils.initClick(executor, valueLabelView, data.getValueBehavior());
        ScreenUtils.initClick(executor, incrementIconView, data.getIncrementBehavior());
        ScreenUtils.initClick(executor, decrementIconView, data.getDecrementBehavior());
        // Besides its three buttons, the whole row is clickable and runs the main behavior.
        ScreenUtils.initClick(executor, this, data.getBehavior());
        // Sets the initial enabled state of the buttons for the bound value.
        SelectAmountUtils.checkButtons(valueLabelView.getText().toString(), incrementIconView, decrementIconView,
                data.getMaxValue(), data.getMinValue());
    }

    @Override
    public void bindVariant(AppearanceVariant.SelectAmount variant, float cornerRadius) {
        SelectAmount selectAmount = variant.getSelectAmount();
        // A variant without a SelectAmount leaves every child view as it was.
        if (selectAmount != null) {

            ScreenUtils.initIcon(selectAmount.getIcon(), leftIconView);
            ScreenUtils.initText(selectAmount.getTitle(), leftLabelView, 0);
            initLabelWidth(selectAmount);

            ScreenUtils.initIcon(selectAmount.getDecrementButton().getIcon(), decrementIconView);
            ScreenUtils.initButton(selectAmount.getValue(), valueLabelView, 0);
            ScreenUtils.initIcon(selectAmount.getIncrementButton().getIcon(), incrementIconView);
        }
    }

    @Override
    public void onRecycled() {

    }
}
