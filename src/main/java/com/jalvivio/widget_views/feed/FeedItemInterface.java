/*
 * Contract that the feed item views implement, so the feed can handle buttons, images and ratings
 * alike. The type parameters tie each view to its appearance variant and data model. The methods
 * cover binding, fading, identification, debug mode, recycling and screen events.
 */
package com.jalvivio.widget_views.feed;

import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.product_data.ProductData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.utils.screen.ScreenActionExecutor;

public interface FeedItemInterface<APPEARANCE_VARIANT_CLASS extends AppearanceVariant, DATA_CLASS extends ProductData> {

    void bindData(DATA_CLASS data, ScreenActionExecutor screenActionExecutor);

    void bindVariant(APPEARANCE_VARIANT_CLASS variant, float contentSpSize);

    void setFeedAlpha(float alpha);

    String getItemId();

    void setDebugMode(DEBUG_MODES debugMode);

    void onRecycled();

    void onScreenAction(ScreenContext screenContext, ProductWidget widget, ScreenActionEvent event);

    void onSendValue(ScreenContext screenContext, ProductWidget widget, SendValueToEvent event);
}
