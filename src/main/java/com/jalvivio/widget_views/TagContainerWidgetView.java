/*
 * Lays out a wrapping row of tags in a RecyclerView with a flexbox layout manager. init wires the
 * adapter and the layout manager once the container exists. bind maps the horizontal alignment to
 * flexbox justification and replaces the spacing decoration. It also takes the spacing off the
 * padding and passes the tags to the adapter.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.adapter.TagContainerAdapter;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.widgets.TagContainerWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.screen.ScreenUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class TagContainerWidgetView extends WidgetView<TagContainerWidget> {

    /**
     * Gives each tag half the spacing on every side, so neighbours end up one full spacing apart:
     * 8 px horizontal gives 4 px left and right, and an 8 px gap between tags. Integer division
     * drops odd pixels, so 5 px gives 2 + 2 = 4.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpacing;

        private int verticalSpacing;

        SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
            outRect.top = verticalSpacing / 2;
            outRect.bottom = verticalSpacing / 2;
        }

    }

    RecyclerView container;

    FlexboxLayoutManager flexboxLayoutManager;

    TagContainerAdapter adapter;

    SpacingItemDecoration spacingItemDecoration;

    /**
     * Returns true; bind sets the padding itself through ScreenUtils.setPadding, after the spacing
     * adjustment.
     */
    @Override
    protected boolean isPaddingIgnored() {
        return true;
    }

    public TagContainerWidgetView(Context context) {
        super(context);
    }

    void init() {
        flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        adapter = new TagContainerAdapter();

        container.setAdapter(adapter);
        container.setLayoutManager(flexboxLayoutManager);
        // The shared view pool is used only when getScreenActivity is non-null; otherwise the
        // RecyclerView keeps its own pool.
        if (getScreenActivity() != null) {
            container.setRecycledViewPool(getScreenActivity().getViewPool());
        }
    }

    @Override
    public void bind(ScreenContext screenContext, TagContainerWidget tagContainerWidget, int pos) {
        super.bind(screenContext, tagContainerWidget, pos);

        adapter.setScreenContext(screenContext);

        // A missing alignment, a missing horizontal value and any value other than "right" or
        // "center" all fall back to FLEX_START.
        if (tagContainerWidget.getAlignment() != null && tagContainerWidget.getAlignment().getHorizontal() != null) {
            switch (tagContainerWidget.getAlignment().getHorizontal()) {
                case "left":
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                    break;
                case "right":
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);
                    break;
                case "center":
                    flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
                    break;
                default:
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            }
        } else {
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        }

        // bind can run again on the same view, and RecyclerView adds up the offsets of every
        // decoration, so the old one is removed before a new one is added.
        if (spacingItemDecoration != null) {
            container.removeItemDecoration(spacingItemDecoration);
            spacingItemDecoration = null;
        }

        // Spacing is applied around each tag, so it is taken off the container padding
        Padding padding = tagContainerWidget.getPadding();
        // Without spacing no decoration is added and the padding is passed on as given, even when
        // it is null.
        if (tagContainerWidget.getSpacing() != null) {
            int horizontalSpacing = ConversionUtils.dp2roundPx(getContext(), tagContainerWidget.getSpacing().getHorizontal());
            int verticalSpacing = ConversionUtils.dp2roundPx(getContext(), tagContainerWidget.getSpacing().getVertical());
            spacingItemDecoration = new SpacingItemDecoration(horizontalSpacing, verticalSpacing);
            container.addItemDecoration(spacingItemDecoration);
            if (padding != null) {
                // Subtracts from a copy, so the widget's own Padding object keeps its values for
                // later binds.
                padding = padding.copy();
                padding.substract(tagContainerWidget.getSpacing());
            }
        }
        ScreenUtils.setPadding(padding, this);

        adapter.setWidgets(tagContainerWidget.getTagWidgets());
    }
}
