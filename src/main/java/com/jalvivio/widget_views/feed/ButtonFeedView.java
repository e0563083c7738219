/*
 * A plain button item for the feed. bindData stores the product data, zeroes the padding, sets the
 * label text and wires the click behaviour through ScreenUtils with the given action executor.
 * bindVariant applies the button style and a pixel size taken from contentSpSize. Screen actions,
 * sent values and recycling are ignored.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.product_data.ButtonData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;

public class ButtonFeedView extends AppCompatButton implements FeedItemInterface<AppearanceVariant.Button, ButtonData> {

    /**
     * Only stored by setDebugMode; nothing in this class reads it.
     */
    DEBUG_MODES debug_mode = DEBUG_MODES.none;
    ButtonData data;

    public ButtonFeedView(Context context) {
        super(context);
    }

    @Override
    public void setDebugMode(DEBUG_MODES debug_mode) {
        this.debug_mode = debug_mode;
    }

    @Override
    public void bindData(ButtonData data, ScreenActionExecutor screenActionExecutor) {
        this.data = data;
        setPadding(0,0,0,0);

        // A null value leaves whatever text the button already shows, for example text from an
        // earlier binding.
        if (data.getValue() != null) {
            setText(data.getValue());
        }

        ScreenUtils.initClick(screenActionExecutor, this, data.getBehavior());
    }

    @Override
    public String getItemId() {
        // Returns an empty string until bindData has stored data.
        return data == null ? "" : data.getItemId();
    }


    @Override
    public void setFeedAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void onScreenAction(ScreenContext screenContext, ProductWidget widget, ScreenActionEvent event) {
        //NOOP
    }

    @Override
    public void onSendValue(ScreenContext screenContext, ProductWidget widget, SendValueToEvent event) {
        //NOOP
    }

    @Override
    public void bindVariant(AppearanceVariant.Button variant, float contentSpSize) {
        // contentSpSize goes through dp2roundPx, so it is scaled by screen density and rounded to
        // whole pixels before it reaches initButton.
        ScreenUtils.initButton(variant.getButton(), this, (ConversionUtils.dp2roundPx(getContext(), contentSpSize)));
    }


}
