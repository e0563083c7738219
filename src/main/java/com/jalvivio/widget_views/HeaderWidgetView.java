/*
 * Shows a header row with an icon, a title, an optional button and a flip switch, and keeps the
 * switch state consistent across header views that receive the bus event. bind fills the children
 * from the HeaderWidget while the checked listener is detached. A user toggle stores the value in
 * the screen context, updates the model and runs the switch behavior. It then posts a
 * PrivateOnFlipSwitchChangeEvent, which other instances for the same item apply silently. Checking
 * the switch on a header or footer widget also requests a ScrollToAction for the item.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.ScrollToAction;
import com.jalvivio.models.widgets.HeaderWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

public class HeaderWidgetView extends WidgetView<HeaderWidget> {
    ImageView iconView;
    TextView labelView;
    Button buttonView;
    SwitchButton switchView;

    public HeaderWidgetView(Context context) {
        super(context);
    }

    /**
     * Order matters here: the user data and the model's flip switch are updated before the
     * behavior runs. The event carries this view so that the sender can ignore its own post.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (v, isChecked) -> {
        screenContext.putCheckedUserData(widget.getItemId(), isChecked, widget.getWidgetData());
        widget.getFlipSwitch().setChecked(isChecked);
        executor.onClick(widget.getFlipSwitch().getBehavior(), v);
        jalvivioBus.post(new PrivateOnFlipSwitchChangeEvent(widget.getItemId(), isChecked, HeaderWidgetView.this));

        // Because | binds tighter than &&, this reads as isChecked && (isHeader | isFooter), and
        // both flags are always evaluated.
        if (isChecked && widget.isHeader() | widget.isFooter()) {
            scrollToHeader();
        }
    };

    // Keeps other views of the same item in sync without re-triggering the listener
    @Subscribe
    public void onFlipSwitchChanged(PrivateOnFlipSwitchChangeEvent flipSwitchChangeEvent) {
        // widget is null before the first bind. from is compared by identity, which skips the
        // event this view posted itself.
        if (widget != null && flipSwitchChangeEvent.from != this && flipSwitchChangeEvent.itemId.equals(widget.getItemId())) {
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(flipSwitchChangeEvent.isChecked);
            switchView.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    void scrollToHeader() {
        if (widget != null) {
            ScrollToAction action = new ScrollToAction();
            action.setItemId(widget.getItemId());
            action.setScreenId(screenContext.getScreenId());
            executor.execute(action, this);
        }
    }

    @Override
    public void bind(ScreenContext screenContext, HeaderWidget hWidget, int position) {
        super.bind(screenContext, hWidget, position);
        // The listener is detached while the switch state is restored from the model, so binding
        // does not count as a user toggle or fire the behavior.
        switchView.setOnCheckedChangeListener(null);

        ScreenUtils.initIcon(hWidget.getIcon(), iconView);
        ScreenUtils.initText(hWidget.getTitle(), labelView, position);
        ScreenUtils.initFlipSwitch(hWidget.getFlipSwitch(), switchView);
        ScreenUtils.initButton(executor, hWidget.getButton(), buttonView, -1);
        switchView.setOnCheckedChangeListener(checkedChangeListener);

        // The listener is replaced on every bind so it captures the current hWidget; when there is
        // no flip switch, a click on the row does nothing.
        setOnClickListener(v -> {
            if (hWidget.getFlipSwitch() != null)
                switchView.performClick();
        });
    }

    public static class PrivateOnFlipSwitchChangeEvent {
        View from;
        String itemId;
        boolean isChecked;

        public PrivateOnFlipSwitchChangeEvent(String fId, boolean isCh, View fr) {
            itemId = fId;
            isChecked = isCh;
            from = fr;
        }
    }

}
