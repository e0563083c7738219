/*
 * Shows the floating widgets of a FloatingContainer as freely positioned children of a
 * RelativeLayout. bind stores the model, records the container and its widgets by item id for
 * later updates, and then rebuilds the children. The append and remove updates edit the model's
 * widget list in place and then rebuild. Each child is placed by its widget's alignment and
 * margin.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.FloatingContainer;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.UpdatableObjectsContainer;
import com.jalvivio.models.widgets.FloatingWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.widget_views.WidgetView;

import java.util.HashMap;
import java.util.Map;

public class FloatingContainerView extends RelativeLayout implements
        UpdatableObjectsContainer<FloatingContainer> {

    FloatingContainer model;
    ScreenContext screenContext;
    /**
     * Maps item ids to the container or its widgets and is returned as is by getUpdatableObjects;
     * bind and handleAppendUpdate fill it.
     */
    Map<String, Object> updatableMap = new HashMap<>();

    public FloatingContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void prepareView() {
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Rebuilds every child from the model. It runs after each bind, append and remove.
     */
    private void inflateChild() {
        removeAllViews();
        if (model == null || model.getWidgets() == null) {
            return;
        }
        // This width is handed to every child's bind; it is 0 if the view has not been measured
        // yet.
        int width = getMeasuredWidth();
        for (ScreenWidget widget : model.getWidgets()) {
            // Widgets that are not FloatingWidget get no view.
            if (widget instanceof FloatingWidget) {
                WidgetView child = ScreenWidgetAdapter2.createView(getContext(), widget);
                // addView with a width and height gives the child RelativeLayout.LayoutParams, so
                // those params exist before alignment and margin are applied.
                addView(child, RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                ScreenUtils.setAlignment(((FloatingWidget) widget).getAlignment(),
                        child);
                ScreenUtils.setMargin(((FloatingWidget) widget).getMargin(),
                        child);
                child.bind(screenContext, widget, width);
                // Wrapped widgets still get a bound view; they are only hidden with GONE so they
                // take no space.
                child.setVisibility(widget.isWrapped() ?
                        View.GONE : View.VISIBLE);

            }
        }

    }

    public void bind(ScreenContext context, FloatingContainer floatContainer) {
        this.model = floatContainer;
        this.screenContext = context;
        updatableMap.clear();
        // The container itself is recorded only when its widget list is non-null.
        if (floatContainer != null) {
            if (floatContainer.getWidgets() != null) {
                updatableMap.put(floatContainer.getItemId(), floatContainer);
                for (ScreenWidget sw : floatContainer.getWidgets()) {
                    updatableMap.put(sw.getItemId(), sw);
                }

            }
        }
        inflateChild();

    }

    /**
     * Matches widgets by equals through indexOf. A widget not yet in the model is appended, and
     * one already present is replaced in place only when replaceExisting is true. A bound model is
     * required. For example, model [a, b] with update [b2, c], where b2 equals b, gives [a, b2, c]
     * when replacing and [a, b, c] otherwise.
     */
    @Override
    public void handleAppendUpdate(FloatingContainer updatedContainer,
                                   boolean replaceExisting) {
        for (ScreenWidget widget : updatedContainer.getWidgets()) {
            int index = model.getWidgets().indexOf(widget);
            if (index == -1) {
                model.getWidgets().add(widget);
                updatableMap.put(widget.getItemId(), widget);
            } else if (replaceExisting) {
                model.getWidgets().set(index, widget);
                updatableMap.put(widget.getItemId(), widget);
            }
        }
        inflateChild();
    }

    @Override
    public void handleRemoveUpdate(FloatingContainer updatedContainer) {
        model.getWidgets().removeAll(updatedContainer.getWidgets());
        inflateChild();
    }

    @Override
    public Map<String, Object> getUpdatableObjects() {
        return updatableMap;
    }

}
