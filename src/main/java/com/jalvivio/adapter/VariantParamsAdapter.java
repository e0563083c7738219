/*
 * Lists the rows of a product variant widget. Each item's type string is hashed into its view
 * type, the static typeMap turns that hash back into the name, and onCreateViewHolder picks the
 * matching row view class. setItems stores the widget's items, the widget itself, the screen
 * context and a click listener. Every bind then pushes the parent widget, the context and the
 * listener into the row before binding the item.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.HasProductVariantItems;
import com.jalvivio.models.widgets.ProductVariantWidget;
import com.jalvivio.widget_views.ProductVariantWidgetView;
import com.jalvivio.widget_views.ProductVariantWidgetView_;

import java.util.ArrayList;
import java.util.List;

public class VariantParamsAdapter extends RecyclerView.Adapter<VariantParamsAdapter.ItemViewHolder> {

    private List<ProductVariantWidget.Item> items = new ArrayList<>();
    private HasProductVariantItems parentWidget;
    private ScreenContext screenContext;
    // Maps item type hash codes (used as view types) back to the type names
    private static SparseArray<String> typeMap = new SparseArray<>();
    /**
     * Given to every row on bind, replacing any listener that row had.
     */
    private View.OnClickListener defaultClickListener;

    static {
        // Only these six names are mapped. For example, "name".hashCode() is 3373707, so a "name"
        // item gets view type 3373707 and onCreateViewHolder finds "name" again here. The map is
        // static and shared by every adapter.
        typeMap.put("name".hashCode(), "name");
        typeMap.put("button_value".hashCode(), "button_value");
        typeMap.put("param".hashCode(), "param");
        typeMap.put("rating".hashCode(), "rating");
        typeMap.put("space".hashCode(), "space");
        typeMap.put("select_amount".hashCode(), "select_amount");
    }

    public VariantParamsAdapter() {
        setHasStableIds(true);
    }

    /**
     * Ids come from the item's UI hash code rather than its position, so an item keeps its id when
     * rows move.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getUIHashCode();
    }

    /**
     * Takes the widget's item list without copying. The parent widget reaches row views when
     * they are next bound.
     */
    public void setItems(ScreenContext screenContext, HasProductVariantItems widget, View.OnClickListener clickListener) {
        this.items = widget.getItems();
        this.screenContext = screenContext;
        this.parentWidget = widget;
        defaultClickListener = clickListener;
        // All fields are set before the refresh so that the rebinds it triggers see the new
        // widget, context and listener.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ProductVariantWidget.Item item = items.get(position);

        // A recycled row may have been created for an earlier widget, so the parent widget is set
        // again on each bind.
        holder.setScreenContext(screenContext);
        ((ProductVariantWidgetView.VariantItemRowView) holder.itemView).setParentWidget(parentWidget);
        holder.bind(item, defaultClickListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        ProductVariantWidgetView.VariantItemRowView view = null;

        // The view type is turned back into the item's type name to pick the row view class to
        // build.
        switch (typeMap.get(viewType)) {
            case "name":
                view = ProductVariantWidgetView_.VariantItemNameRowView_.build(context);
                break;
            case "space":
                view = ProductVariantWidgetView_.VariantItemSpaceRowView_.build(context);
                break;
            case "rating":
                view = ProductVariantWidgetView_.VariantItemRatingRowView_.build(context);
                break;
            case "param":
                view = ProductVariantWidgetView_.VariantItemParamRowView_.build(context);
                break;
            case "button_value":
                view = ProductVariantWidgetView_.VariantItemButtonRowView_.build(context);
                break;
            case "select_amount":
                view = ProductVariantWidgetView_.VariantItemSelectAmountView_.build(context);
                break;
        }

        // The parent widget is set when the view is created and refreshed on every bind.
        view.setParentWidget(parentWidget);
        view.setScreenContext(screenContext);

        return new ItemViewHolder<>(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The hash serves only as a key; typeMap recovers the name when the view is created.
        return items.get(position).getType().hashCode();
    }

    static class ItemViewHolder<ITEM extends ProductVariantWidget.Item> extends RecyclerView.ViewHolder {

        ScreenContext screenContext;

        /**
         * Sets the listener, then the screen context stored by setScreenContext, then binds the
         * item, in that order.
         */
        public void bind(ITEM item, View.OnClickListener clickListener) {

            ProductVariantWidgetView.VariantItemRowView itemView = (ProductVariantWidgetView.VariantItemRowView) this.itemView;

            itemView.setOnClickListener(clickListener);

            itemView.setScreenContext(screenContext);
            itemView.bind(item, -1);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void setScreenContext(ScreenContext screenContext) {
            this.screenContext = screenContext;
        }
    }
}
