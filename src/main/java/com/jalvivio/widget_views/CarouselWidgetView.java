/*
 * Shows a horizontally scrolling list of widgets taken from the carousel model's collection.
 * prepareView builds the VirtualLayoutManager and ScreenWidgetAdapter2, and bind passes the screen
 * context, a size and the collection to that adapter.
 */
package com.jalvivio.widget_views;

import android.content.Context;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.widgets.CarouselWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.view.screen.ScrollControlableRecyclerView;

public class CarouselWidgetView extends WidgetView<CarouselWidget> {


    ScrollControlableRecyclerView widgetList;

    ScreenWidgetAdapter2 adapter;

    VirtualLayoutManager layoutManager;


    public CarouselWidgetView(Context context) {
        super(context);
    }

    /**
     * Must run before setDebugMode or bind, since both dereference adapter.
     */
    public void prepareView() {
        layoutManager = new VirtualLayoutManager(getContext(), VirtualLayoutManager.HORIZONTAL);
        adapter = new ScreenWidgetAdapter2(layoutManager).setAlignment(Alignment.Center);


        adapter.setContext(getContext());
        adapter.setSetup(ScreenWidgetAdapter2.SETUP.HORIZONTAL_WRAP_CONTENT);

        widgetList.setAdapter(adapter);
        widgetList.setLayoutManager(layoutManager);
    }


    @Override
    public void setDebugMode(DEBUG_MODES mode) {
        // Forwards to the adapter only when the mode actually changes.
        if (this.debug_mode != mode) {
            super.setDebugMode(mode);
            adapter.setDebugMode(mode);
        }
    }

    @Override
    public void bind(ScreenContext context, CarouselWidget widget, int position) {
        super.bind(context, widget, position);

        ScreenUtils.initInteraction(widgetList, widget.getCollection());
        adapter.setScreenContext(context);
        // The measured size is 0 until the view has been measured, and a frame height in dp
        // overrides the height.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (widget.getFrame() != null && widget.getFrame().getHeight() != null) {
            height = ConversionUtils.dp2roundPx( getContext(), widget.getFrame().getHeight());
        }
        // The size and start spacing are set before the collection is handed to the adapter.
        adapter.setParentSize(width, height);
        adapter.setStartEmptySpace(0);
        adapter.setCollection(widget.getCollection());


    }
}
