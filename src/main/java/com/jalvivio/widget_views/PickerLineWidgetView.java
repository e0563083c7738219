/*
 * Shows a picker row with a title, description, left and right icons and a nested list of variant
 * parameters. initUi runs once after view lookup; it attaches the shared view pool, a layout
 * manager and a fresh adapter. bind fills the text and icons and gives the adapter its items
 * together with a click listener that runs the widget's behavior.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.adapter.VariantParamsAdapter;
import com.jalvivio.layout_managers.NestedLinearLayoutManager;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.PickerLineWidget;
import com.jalvivio.utils.screen.ScreenUtils;

public class PickerLineWidgetView extends WidgetView<PickerLineWidget> {

    TextView titleView;
    TextView descriptionView;
    ImageView rightIconView;
    ImageView leftIconView;
    RecyclerView paramsList;

    VariantParamsAdapter adapter;

    public PickerLineWidgetView(Context context) {
        super(context);
    }

    /**
     * OptionWidgetView's counterpart for this row. The root's click listener calls it with this
     * view.
     */
    void onClickRow() {
        executor.onClick(widget.getBehavior(), this);
    }

    void initUi() {
        // The list borrows the screen activity's view pool, so item views can be recycled across
        // lists on that screen.
        paramsList.setRecycledViewPool(getScreenActivity().getViewPool());
        paramsList.setLayoutManager(new NestedLinearLayoutManager(getContext(), RecyclerView.VERTICAL));

        // The adapter is created only here, so bind must follow initUi or setItems fails on a null
        // adapter.
        adapter = new VariantParamsAdapter();
        paramsList.setAdapter(adapter);
    }

    @Override
    public void bind(ScreenContext screen, PickerLineWidget widget, int parentWidthPx) {
        super.bind(screen, widget, parentWidthPx);
        ScreenUtils.initText(widget.getTitle(), titleView, parentContainerWidthPx);
        ScreenUtils.initText(widget.getDescription(), descriptionView, parentContainerWidthPx);
        ScreenUtils.initIcon(widget.getRightIcon(), rightIconView);
        ScreenUtils.initIcon(widget.getLeftIcon(), leftIconView);
        // Item clicks run the same behavior, but pass the tapped item view instead of this row.
        adapter.setItems(screen, widget, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executor.onClick(widget.getBehavior(), view);
            }
        });
    }
}
