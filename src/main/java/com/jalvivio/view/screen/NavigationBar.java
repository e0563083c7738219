/*
 * Top bar that lays out a Navbar's widgets in left, right and center containers. bind applies the
 * background color, decides from how the screen was opened which back buttons stay hidden, and
 * then fills each container through initContainer. initContainer also records every shown widget
 * by item id for updates. setTitle edits the title view in place, and the update methods change
 * only the model's widget lists. The containers are looked up by NavigationBar_, so bind needs an
 * instance built by it.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.models.Navbar;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.UpdatableObjectsContainer;
import com.jalvivio.models.widgets.BackButtonWidget;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.widget_views.TitleWidgetView;
import com.jalvivio.widget_views.WidgetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationBar extends RelativeLayout implements UpdatableObjectsContainer<Navbar> {

    Navbar model;
    ViewGroup centerWidgetsContainer;
    ViewGroup leftWidgetsContainer;
    ViewGroup rightWidgetsContainer;
    ViewGroup mainContainer;
    int statusBarHeight;
    Map<String, Object> updatableMap = new HashMap<>();

    JalvivioBus jalvivioBus;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Clears the container and adds a view for each widget that is not wrapped. Each view is bound
     * with width -1 and sized to its content horizontally and to the container's height. Wrapped
     * widgets are neither shown nor recorded; a widget whose type yields no view is recorded but
     * not shown.
     */
    private void initContainer(ViewGroup container, List<ScreenWidget> widgets,
                               ScreenContext screenContext) {
        container.removeAllViews();
        WidgetView widgetView;
        for (ScreenWidget sw : widgets) {
            if (!sw.isWrapped()) {
                updatableMap.put(sw.getItemId(), sw);
                widgetView = ScreenWidgetAdapter2.createView(getContext(),
                        sw.getTypeId());
                if (widgetView != null) {
                    widgetView.bind(screenContext, sw, -1);
                    container.addView(widgetView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }

        }
    }

    public void bind(ScreenContext context, Navbar navbar, boolean openedAsModal) {
        model = navbar;

        // Without a defined color, the previous background is kept.
        if (model.hasDefinedBckColor()) {
            setBackgroundColor(model.getBckColor());
        }
        // updatableMap is refilled by the initContainer calls below.
        updatableMap.clear();
        for (ScreenWidget sw : navbar.getLeftWidgets()) {
            // Back buttons of type push are hidden when the screen was opened as a modal, and
            // those of type modal are hidden when it was not; other types keep their wrapped flag.
            // This must run before initContainer, which skips wrapped widgets.
            if (sw instanceof BackButtonWidget) {
                switch (((BackButtonWidget) sw).getBackType()) {
                    case "push":
                        ((BackButtonWidget) sw).setWrapped(openedAsModal);
                        break;
                    case "modal":
                        ((BackButtonWidget) sw).setWrapped(!openedAsModal);
                        break;
                }

            }
        }

        initContainer(leftWidgetsContainer, navbar.getLeftWidgets(), context);
        initContainer(rightWidgetsContainer, navbar.getRightWidgets(), context);
        // With no title, the center container is not cleared, so it keeps whatever an earlier bind
        // put there.
        if (navbar.getTitle() != null) {
            List<ScreenWidget> swl = new ArrayList<>();
            swl.add(navbar.getTitle());
            initContainer(centerWidgetsContainer, swl, context);
        }

    }

    /**
     * Only updates a TitleWidgetView that sits first in the center container; otherwise the call
     * has no effect.
     */
    public void setTitle(String title) {
        if (centerWidgetsContainer.getChildAt(0) instanceof TitleWidgetView) {
            ((TitleWidgetView) centerWidgetsContainer.getChildAt(0)).setTitle(title);
        }
    }

    public Navbar getModel() {
        return model;
    }

    /**
     * Appends to the model lists without a duplicate check; child views and updatableMap stay as
     * they are until the next bind rebuilds them from the lists.
     */
    @Override
    public void handleAppendUpdate(Navbar updatedContainer,
                                   boolean replaceExisting) {
        model.getLeftWidgets().addAll(updatedContainer.getLeftWidgets());
        model.getRightWidgets().addAll(updatedContainer.getRightWidgets());

    }

    /**
     * Removal matches by equals and, like the append, changes only the model lists.
     */
    @Override
    public void handleRemoveUpdate(Navbar updatedContainer) {
        model.getLeftWidgets().removeAll(updatedContainer.getLeftWidgets());
        model.getRightWidgets().removeAll(updatedContainer.getRightWidgets());

    }

    @Override
    public Map<String, Object> getUpdatableObjects() {
        return updatableMap;
    }

}
