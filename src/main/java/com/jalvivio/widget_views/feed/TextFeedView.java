/*
 * A feed item that shows one text value, styled by the variant's label settings. Screen actions,
 * sent values and recycling are ignored, the debug mode is only stored, and the feed alpha is
 * applied straight to the view.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;

import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.product_data.TextData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.utils.screen.ScreenActionExecutor;
import com.jalvivio.utils.screen.ScreenUtils;

public class TextFeedView extends AdaptingTextView implements FeedItemInterface<AppearanceVariant.Text, TextData> {

    TextData data;
    DEBUG_MODES debug_mode = DEBUG_MODES.none;

    public TextFeedView(Context context) {
        super(context);
    }

    @Override
    public void bindData(TextData data, ScreenActionExecutor executor) {
        this.data = data;
        setText(data.getValue());
    }


    @Override
    public void bindVariant(AppearanceVariant.Text variant, float cornerRadius) {
        ScreenUtils.initTextStyle(variant.getLabel(), this);
    }

    @Override
    public void setDebugMode(DEBUG_MODES mode) {
        this.debug_mode = mode;
    }


    @Override
    public void onScreenAction(ScreenContext ctx, ProductWidget widget, ScreenActionEvent event) {
    }

    @Override
    public void onSendValue(ScreenContext ctx, ProductWidget widget, SendValueToEvent event) {

    }

    @Override
    public void onRecycled() {

    }

    @Override
    public String getItemId() {
        // Before any data is bound, this returns an empty string instead of failing on null data.
        return data == null ? "" : data.getItemId();
    }

    @Override
    public void setFeedAlpha(float feedAlpha) {
        setAlpha(feedAlpha);
    }

}
