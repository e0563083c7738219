/*
 * Shows a list of screen widgets in a RecyclerView. Each widget's view type comes from
 * ScreenUtils.makeWidgetTypeWithAppearanceSubtype, and onCreateViewHolder passes that type to
 * ScreenWidgetAdapter2.createView to build the WidgetView. Binding gives the holder the adapter's
 * screen context before the widget is bound.
 */
package com.jalvivio.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.widget_views.WidgetView;

import java.util.ArrayList;
import java.util.List;

public class ImageSetAdapter extends RecyclerView.Adapter<ImageSetAdapter.ViewHolder> {

    private List<ScreenWidget> widgets = new ArrayList<>();
    private float parallaxFactor = 1.5f;
    private ScreenContext screenContext;

    public ImageSetAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list is counted as empty instead of failing.
        if (widgets == null || widgets.isEmpty()) {
            return 0;
        }
        return widgets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ScreenUtils.makeWidgetTypeWithAppearanceSubtype(widgets.get(position), null, 240);
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every item.
     */
    public void setWidgets(List<ScreenWidget> widgets) {
        this.widgets = widgets;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScreenWidget widget = widgets.get(position);

        holder.setScreenContext(screenContext);
        holder.bind(widget);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WidgetView view = ScreenWidgetAdapter2.createView(parent.getContext(), viewType);
        return new ViewHolder(view);
    }

    /**
     * Stable ids here are just positions, so after setWidgets an id names whatever widget now sits
     * in that slot, not one particular widget.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setScreenContext(ScreenContext screenContext) {
        this.screenContext = screenContext;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ScreenContext screenContext;

        /**
         * Reads the screen context stored by setScreenContext, so that call has to come first.
         */
        public void bind(ScreenWidget widget) {
            ((WidgetView) itemView).bind(screenContext, widget, -1);
        }

        ViewHolder(WidgetView itemView) {
            super(itemView);
        }

        public void setScreenContext(ScreenContext screenContext) {
            this.screenContext = screenContext;
        }
    }
}
