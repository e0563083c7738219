/*
 * Shows a widget made of several layers, only one of them visible at a time. bind rebuilds the
 * flipper's pages from the model: each layer becomes a vertical column of child widget views,
 * created through the adapter and bound with the same context and width. Afterwards the "next" and
 * "prev" screen actions move between layers with a fade.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.Layer;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.widgets.LayeredWidget;
import com.jalvivio.models.widgets.ScreenWidget;

public class LayeredWidgetView extends WidgetView<LayeredWidget> {
    public LayeredWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ScreenContext screenContext, final LayeredWidget widget, int parentWidth) {
        super.bind(screenContext, widget, parentWidth);
        // Clears the flipper so a second bind replaces the pages rather than adding to them.
        viewFlipper.removeAllViews();
        for(Layer l: widget.getLayers()) {
            LinearLayout layerContainer = new LinearLayout(getContext());
            layerContainer.setOrientation(LinearLayout.VERTICAL);
            for(ScreenWidget s: l.getWidgets()) {
                WidgetView widgetView = ScreenWidgetAdapter2.createView(getContext(), s);
                // Children get the full parent width. For example, with a width of 720 every child
                // in every layer is bound at 720.
                widgetView.bind(screenContext, s, parentWidth);
                layerContainer.addView(widgetView);
            }
            viewFlipper.addView(layerContainer);
        }
        // Every bind starts again on the first layer. The fade animations set next apply to later
        // page changes.
        viewFlipper.setDisplayedChild(0);
        viewFlipper.setInAnimation(getContext(), android.R.anim.fade_in);
        viewFlipper.setOutAnimation(getContext(), android.R.anim.fade_out);
    }


    public void onNext() {
        // ViewFlipper wraps around. With 3 layers showing index 2, next returns to index 0, and
        // prev from index 0 goes to index 2.
        viewFlipper.showNext();
    }

    public void onPrev() {
        viewFlipper.showPrevious();
    }

    @Override
    protected boolean handleAction(Action action) {
        switch (action.getType()) {
            case "next":
                onNext();
                return true;
            case "prev":
                onPrev();
                return true;
        }
        // Action types other than these two fall through to the base class, which decides the
        // result.
        return super.handleAction(action);
    }

    ViewFlipper viewFlipper;
}
