/*
 * Displays a separator whose frame comes from the bound model. A static registry keeps bound
 * instances keyed by item id, and a separator's height can be changed through a
 * SetNewEmptySpaceEvent matched to that item id.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.SeparatorWidget;
import com.jalvivio.utils.screen.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Cell layout wrapper for widget displaying empty space and acting as a separator.
 */
public class SeparatorWidgetView extends WidgetView<SeparatorWidget> {

    /**
     * Soft references let these views be reclaimed; a later bind with the same item id replaces
     * the entry.
     */
    static Map<String, SoftReference<SeparatorWidgetView>> instances = new HashMap<>();
    View root;

    public static SeparatorWidgetView get(String id) {
        // Returns null both when no view was bound under the id and when its reference has been
        // cleared.
        return instances.containsKey(id) ? instances.get(id).get() : null;
    }

    public SeparatorWidgetView(Context context) {
        super(context);
    }

    @Override
    public void onRecycled() {
        // Keeps the model across super.onRecycled() so the item id still matches events and debug
        // text after recycling.
        SeparatorWidget widget = this.widget;
        super.onRecycled();
        this.widget = widget;
    }

    @Override
    public void bind(ScreenContext screenContext, SeparatorWidget widget, int positionInLayout) {
        super.bind(screenContext, widget, positionInLayout);
        ScreenUtils.setFrame(widget.getFrame(), root);
        instances.put(widget.getItemId(), new SoftReference<>(this));
    }

    @Override
    protected void initDebugText() {
        if (widget != null)
            debugText = String.format("%s %s", widget.getItemId(), widget.getFrame());
    }

    public static class SetNewEmptySpaceEvent {
        private float newHeight;
        private String itemId;

        public SetNewEmptySpaceEvent(float newHeight, String itemId) {
            this.newHeight = newHeight;
            this.itemId = itemId;
        }

        public String getItemId() {
            return itemId;
        }
    }

    public void onNewSpaceSize(SetNewEmptySpaceEvent ev){
        if (widget != null && ev.getItemId().equals(widget.getItemId())) {
            // Only the height is applied here; null is passed for the first size argument.
            ScreenUtils.setSize(null, ev.newHeight, root);
        }
    }
}
