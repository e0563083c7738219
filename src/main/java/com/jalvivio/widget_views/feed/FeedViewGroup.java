/*
 * Shared base for feed items built on a RelativeLayout. It keeps the bound data, the appearance
 * set from outside and the debug mode. It gives subclasses default item ids and alpha handling,
 * and ignores screen events. The subclasses shown call super.bindData first, so the data is stored
 * before they read it.
 */
package com.jalvivio.widget_views.feed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.Appearance;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.product_data.ProductData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.utils.screen.ScreenActionExecutor;

public abstract class FeedViewGroup<APPEARANCE_VARIANT_CLASS extends AppearanceVariant, DATA_CLASS extends ProductData> extends RelativeLayout implements FeedItemInterface<APPEARANCE_VARIANT_CLASS, DATA_CLASS> {

    DEBUG_MODES debug_mode = DEBUG_MODES.none;

    /**
     * Set only through setAppearance. ImageFeedView reads its frame while loading, so it must be
     * set before that view binds.
     */
    Appearance<APPEARANCE_VARIANT_CLASS> appearance;
    DATA_CLASS data;

    public FeedViewGroup(Context context) {
        super(context);
    }

    @Override
    public void setDebugMode(DEBUG_MODES debug_mode) {
        this.debug_mode = debug_mode;
    }

    @Override
    public void bindData(DATA_CLASS data, ScreenActionExecutor screenActionExecutor) {
        this.data = data;
    }


    @Override
    public String getItemId() {
        // Empty string while no data is bound.
        return data == null ? "" : data.getItemId();
    }


    @Override
    public void setFeedAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public void onScreenAction(ScreenContext screenContext, ProductWidget widget, ScreenActionEvent event) {
        //NOOP
    }

    @Override
    public void onSendValue(ScreenContext screenContext, ProductWidget widget, SendValueToEvent event) {
        //NOOP
    }

    public void setAppearance(Appearance<APPEARANCE_VARIANT_CLASS> appearance) {
        this.appearance = appearance;
    }
}
