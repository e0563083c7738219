/*
 * Shows a list of screen widgets in a RecyclerView. Each widget's type id is its view type, which
 * is passed to ScreenWidgetAdapter2.createView to build the WidgetView. Binding hands the
 * adapter's screen context to the holder and then binds the widget, and setWidgets swaps in the
 * given list and redraws all rows.
 */
package com.jalvivio.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.widget_views.WidgetView;

import java.util.ArrayList;
import java.util.List;

public class TagContainerAdapter extends RecyclerView.Adapter<TagContainerAdapter.WidgetViewHolder> {

    List<ScreenWidget> widgets = new ArrayList<>();
    ScreenContext screenContext;

    public void setWidgets(List<ScreenWidget> widgets) {
        this.widgets = widgets;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {

        ScreenWidget widget = widgets.get(position);

        holder.setScreenContext(screenContext);
        holder.bind(widget);
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        WidgetView view = ScreenWidgetAdapter2.createView(parent.getContext(), viewType);
        return new WidgetViewHolder<>(view);
    }

    @Override
    public int getItemCount() {
        // setWidgets must be given a non-null list, since size() is called on it directly.
        return widgets.size();
    }

    @Override
    public int getItemViewType(int position) {
        return widgets.get(position).getTypeId();
    }

    public void setScreenContext(ScreenContext screenContext) {
        this.screenContext = screenContext;
    }

    /**
     * Holds the screen context that setScreenContext stores; bind passes it with the widget to the
     * WidgetView, so it has to be set first.
     */
    static class WidgetViewHolder<WIDGET extends ScreenWidget> extends RecyclerView.ViewHolder {

        ScreenContext screenContext;

        public void bind(WIDGET widget) {
            ((WidgetView) itemView).bind(screenContext, widget, -1);
        }

        public WidgetViewHolder(View itemView) {
            super(itemView);
        }

        public void setScreenContext(ScreenContext screenContext) {
            this.screenContext = screenContext;
        }
    }
}
