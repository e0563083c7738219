/*
 * Renders one flash message as a vertical column of widget views. bind walks the message's widgets
 * in order; for each it prepares the widget's user data from the screen context, creates a view
 * for its type id, adds the view at full width and then binds it. initUI is run by the
 * FlashMessageView_ subclass.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.FlashMessage;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.widget_views.WidgetView;

public class FlashMessageView extends LinearLayout {

    public FlashMessageView(Context context){
        super(context);
    }

    void initUI(){
        setOrientation(VERTICAL);
        setClipToPadding(false);
        setClipChildren(false);
    }

    public void bind(ScreenContext context, FlashMessage flashMessage) {
        for(ScreenWidget widget : flashMessage.getWidgets()){
            widget.initialUserDatas(context);
            WidgetView widgetView = ScreenWidgetAdapter2.createView(getContext(),widget.getTypeId());
            this.addView(widgetView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
            // The view is bound after addView, and the width passed is the last measured one,
            // which is 0 for a view that has not been laid out yet.
            widgetView.bind(context, widget, this.getMeasuredWidth());
        }
    }
}
