/*
 * Lays out a product card as positioned child views, one per template item, and fills them with
 * product data. bindTemplate creates or reuses a child for each template item through
 * createUIItem, places it from its appearance frame in bindAppearance, and tags it with the
 * appearance id. bindFeedData then follows that tag through the data mapping to a ProductData
 * entry and binds, shows or hides the child. viewMap and appearanceMap are the state these passes
 * share, so a full template bind has to come before feed data, which is the order onReplace
 * replays. Bus events, screen actions and debug settings are passed to the children whose item id
 * matches.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.event.SendValueToEvent;
import com.jalvivio.models.Appearance;
import com.jalvivio.models.AppearanceVariant;
import com.jalvivio.models.DEBUG_MODES;
import com.jalvivio.models.DataMappingItem;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.TemplateWidget;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.ActionForWidget;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.models.product_data.ProductData;
import com.jalvivio.models.widgets.ProductWidget;
import com.jalvivio.models.widgets.WidgetItem;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.utils.DebugToast;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.widget_views.feed.ButtonFeedView_;
import com.jalvivio.widget_views.feed.FeedItemInterface;
import com.jalvivio.widget_views.feed.FeedViewGroup;
import com.jalvivio.widget_views.feed.ImageFeedView_;
import com.jalvivio.widget_views.feed.RatingFeedView_;
import com.jalvivio.widget_views.feed.SelectAmountView_;
import com.jalvivio.widget_views.feed.TextFeedView_;
import com.jalvivio.widget_views.feed.TextIconFeedView_;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.EViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EViewGroup(R.layout.w_product)
public class ProductWidgetView extends WidgetView<ProductWidget> {

    // items are created in createUIItem

    private HashMap<String, FeedItemInterface> viewMap = new HashMap<>();
    /**
     * Appearances of the current template keyed by appearance id. The map is rebuilt on each full
     * bindTemplate and read by bindFeedData through each child's appearance tag.
     */
    private HashMap<String, Appearance> appearanceMap = new HashMap<>();
    /**
     * Template, zoom index and data mapping from the last calls, kept so onReplace can replay the
     * binds and getWidgetTypeId can compute the subtype.
     */
    TemplateWidget templateWidget;
    int zoomIdx;
    Map<String, DataMappingItem> mapping;

    @Override
    protected boolean hasSeparators() {
        return false;
    }


    public ProductWidgetView(Context context) {
        super(context);
    }


    /**
     * Positions a child in dp from its appearance, with padding shrinking the frame inwards. Frame
     * x 10 and width 100 with padding left 4 and right 4 give a left margin of 14 dp and a width
     * of 92 dp, each rounded to pixels. The tag set at the end is what bindFeedData uses to find
     * the child's data.
     */
    private void bindAppearance(Appearance appearance, FeedItemInterface view) {
        if (appearance != null) {
            if (view instanceof FeedViewGroup) {
                ((FeedViewGroup) view).setAppearance(appearance);
            }
            View v = (View) view;
            Frame frame = appearance.getFrame();
            if (frame != null) {
                Padding padding = appearance.getPadding();
                if (padding == null) {
                    padding = new Padding();
                }
                int marginX = ConversionUtils.dp2roundPx(getContext(), frame.getX() + padding.getLeft());
                int marginY = ConversionUtils.dp2roundPx(getContext(), frame.getY() + padding.getTop());
                float widthDp = frame.getWidth() - (padding.getLeft() + padding.getRight());
                float heightDp = frame.getHeight() - (padding.getTop() + padding.getBottom());
                int width = ConversionUtils.dp2roundPx(getContext(), widthDp);
                int height = ConversionUtils.dp2roundPx(getContext(), heightDp);
                // The cast expects the child to carry RelativeLayout params. setLayoutParams is
                // called only when a margin differs, so rebinding an unchanged appearance requests
                // no new layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                if (params.leftMargin != marginX || params.topMargin != marginY) {
                    params.leftMargin = marginX;
                    params.topMargin = marginY;
                    v.setLayoutParams(params);
                }
                // only resize when width or height changed
                if (params.width != width || params.height != height) {
                    // The check compares pixels, while setSize is given the dp values.
                    ScreenUtils.setSize(widthDp, heightDp, v);
                }
            }
            v.setTag(R.id.product_appearace_id, appearance.getId());
        } else {
            // With a null appearance the child keeps its previous position and appearance tag.
            Logger.log(Logger.PRIORITY.ERROR, "ProductWidgetView", "missing view or appearance");
        }
    }

    /**
     * Builds the child view for a template item type. An unknown type returns null and adds
     * nothing, and the caller then skips the item. A created child is registered in viewMap and
     * gets a view id derived from the item id's hash, so the same item id always yields the same
     * view id.
     */
    private FeedItemInterface createUIItem(WidgetItem item) {
        FeedItemInterface feedItemInterface = null;
        View view = null;
        switch (item.getType()) {
            case "rating":
                feedItemInterface = RatingFeedView_.build(getContext());
                view = (View) feedItemInterface;
                break;
            case "text":
                feedItemInterface = TextFeedView_.build(getContext());
                view = (View) feedItemInterface;
                break;
            case "image":
                feedItemInterface = ImageFeedView_.build(getContext());
                view = (View) feedItemInterface;
                break;
            case "text_icon":
                feedItemInterface = TextIconFeedView_.build(getContext());
                view = (View) feedItemInterface;
                break;

            case "button":
                feedItemInterface = ButtonFeedView_.build(getContext());
                view = (View) feedItemInterface;
                break;
            case "select_amount":
                feedItemInterface = SelectAmountView_.build(getContext());
                view = (View) feedItemInterface;
                break;
        }

        if (view != null) {
            viewMap.put(item.getId(), feedItemInterface);
            view.setId(Math.abs(item.getId().hashCode()));
            addView(view);
        }
        return feedItemInterface;

    }

    /**
     * Each child placed by bindAppearance is resolved in two steps: its appearance-id tag selects
     * a DataMappingItem, and that item's data id selects the ProductData. A missing mapping or
     * appearance only raises a debug toast and leaves the child untouched.
     */
    @Override
    public void bindFeedData(Map<String, DataMappingItem> dataMapping, List<ProductData> productData) {
        super.bindFeedData(dataMapping, productData);
        this.mapping = dataMapping;
        // first, make map with data
        HashMap<String, ProductData> productDataMap = new HashMap<>();
        // When several entries share a data id, the last one wins.
        for (ProductData productDatum : productData) {
            productDataMap.put(productDatum.getDataId(), productDatum);
        }

        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View v = getChildAt(i);
            if (v instanceof FeedItemInterface && v.getTag(R.id.product_appearace_id) != null) {
                FeedItemInterface feedItemInterface = (FeedItemInterface) v;
                String appearanceId = v.getTag(R.id.product_appearace_id).toString();
                DataMappingItem dataMappingItem = dataMapping.get(appearanceId);
                if (dataMappingItem == null) {
                    DebugToast.show(getContext(), "appearance_id %s not found in productData mapping", appearanceId);
                } else {
                    Appearance appearance = appearanceMap.get(appearanceId);
                    if (appearance == null) {
                        DebugToast.show(getContext(), "appearance_id %s doesn't point to existing style", appearanceId);
                    } else {

                        ProductData pd = productDataMap.get(dataMappingItem.getDataId());
                        if (pd == null) {
                            // hide, when data is null
                            v.setVisibility(GONE);
                        } else {
                            // show, when data is present
                            v.setVisibility(VISIBLE);
                            // The variant is rebound only when the cached variant tag differs, so
                            // repeated data binds skip bindVariant. The frame width, or 0 without
                            // a frame, is passed along with it.
                            AppearanceVariant appearanceVariant = appearance.getVariantOrDefault(pd.getVariantId());
                            Object o = v.getTag(R.id.product_variant_id);
                            if (o == null || !o.equals(pd.getVariantId())) {
                                v.setTag(R.id.product_variant_id, appearanceVariant.getId());
                                feedItemInterface.bindVariant(appearanceVariant, appearance.getFrame() != null ? appearance.getFrame().getWidth() : 0);
                                feedItemInterface.setFeedAlpha(appearanceVariant.getAlpha());
                            }
                            // A variant with alpha 0 hides the child entirely, overriding the
                            // VISIBLE set above; the data is bound either way.
                            v.setVisibility(appearanceVariant.getAlpha() != 0 ? VISIBLE : GONE);
                            feedItemInterface.bindData(pd, executor);

                        }
                    }
                }
            }
        }
    }


    /**
     * A fast update only records the template and zoom index and leaves the children as they are.
     * Otherwise every known child is first made invisible, and only those named by the template
     * are shown again, placed and re-registered in appearanceMap.
     */
    @Override
    public void bindTemplate(TemplateWidget templateWidget, int zoomIdx, boolean fastUpdate) {
        super.bindTemplate(templateWidget, zoomIdx, fastUpdate);
        this.templateWidget = templateWidget;
        this.zoomIdx = zoomIdx;
        if (!fastUpdate) {
            appearanceMap.clear();
            // mark hide
            for (FeedItemInterface feedItemInterface : viewMap.values()) {
                ((View) feedItemInterface).setVisibility(View.INVISIBLE);
            }

            List<WidgetItem> toBind = templateWidget.getWidgetItems();
            for (WidgetItem widget : toBind) {
                // Null entries in the template's item list are skipped.
                if (widget != null) {

                    // find by template, find same in viewMap
                    String widgetId = widget.getId();
                    FeedItemInterface view = viewMap.get(widgetId);
                    if (view == null) {
                        view = createUIItem(widget);
                    }
                    if (view != null) {
                        ((View) view).setVisibility(View.VISIBLE);
                        Appearance appearance = widget.getAppearance(zoomIdx);
                        // A null appearance adds no map entry, so a tag left on the child from an
                        // earlier template finds no style in bindFeedData.
                        if (appearance != null) {
                            appearanceMap.put(appearance.getId(), widget.getAppearance(zoomIdx));
                        }

                        bindAppearance(appearance, view);


                    }
                }
            }
        }

    }

    /**
     * Draws the children first. Then, in any debug mode, it outlines this widget and each child
     * with the inherited paint and labels each child at a corner according to the mode.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (debug_mode != DEBUG_MODES.none) {
            paint.setColor(0x88186B00);
            paint.setStyle(Paint.Style.STROKE);
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRect(rect, paint);


            for (FeedItemInterface feedItemInterface : viewMap.values()) {
                View v = (View) feedItemInterface;
                rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                canvas.drawRect(rect, paint);
                switch (debug_mode) {
                    case other_info:
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("" + feedItemInterface.getClass().getSimpleName(), v.getRight() - 5, v.getBottom() - 5, paint);
                        break;
                    case simple:
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("" + v.getTag(R.id.product_appearace_id), v.getRight() - 5, v.getBottom() - 5, paint);
                        break;
                    case geometry:
                        paint.setTextAlign(Paint.Align.LEFT);
                        CharSequence sequence = String.format("x:%.1f y:%.1f w:%.1f h:%.1f",
                                ConversionUtils.px2dp(getContext(), v.getLeft()),
                                ConversionUtils.px2dp(getContext(), v.getTop()),
                                ConversionUtils.px2dp(getContext(), v.getWidth()),
                                ConversionUtils.px2dp(getContext(), v.getHeight()));
                        // Drops a zero decimal written with a comma, which the default locale may
                        // produce, so 12,0 becomes 12 while 3,5 stays.
                        sequence = sequence.toString().replace(",0", "");
                        canvas.drawText(sequence.toString(), v.getLeft() + 5, v.getBottom() - 5, paint);
                        break;

                }
            }
            // Leaves the inherited paint left-aligned after the right-aligned labels.
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /**
     * In simple debug mode the inherited debug text gets the template's item id appended on a new
     * line.
     */
    @Override
    protected void initDebugText() {
        super.initDebugText();
        StringBuilder builder = new StringBuilder(debugText);
        if (widget != null && debug_mode == DEBUG_MODES.simple) {
            if (templateWidget != null) {
                builder.append("\ntemplate:").append(templateWidget.getItemId());
            }
            debugText = builder.toString();
        }
    }

    /**
     * Also accepts widget-targeted actions whose item id matches any child, so actions aimed at an
     * inner item reach this widget.
     */
    @Override
    protected boolean isActionForMe(Action action) {
        if (super.isActionForMe(action)) {
            return true;
        } else if (action instanceof ActionForWidget) {
            for (FeedItemInterface feedItemInterface : viewMap.values()) {
                if (feedItemInterface.getItemId().equals(((ActionForWidget) action).getItemId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Passes recycling down to every child that is a feed item.
     */
    @Override
    public void onRecycled() {
        super.onRecycled();
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View v = getChildAt(i);
            if (v instanceof FeedItemInterface) {
                ((FeedItemInterface) v).onRecycled();
            }
        }
    }

    /**
     * Rebuilds from the stored state in a fixed order: a full template bind, then feed data when
     * the widget carries any, then the regular bind. This is the order bindFeedData depends on.
     */
    @Override
    protected void onReplace() {
        bindTemplate(templateWidget, zoomIdx, false);
        if (widget.getProductData() != null) {
            bindFeedData(mapping, widget.getProductData());
        }
        bind(screenContext, widget, parentContainerWidthPx);
    }

    /**
     * Every child whose item id matches the action's target receives it, not only the first.
     */
    @Override
    public void onScreenAction(ScreenActionEvent e) {
        super.onScreenAction(e);
        Action action = e.getAction();
        if (action instanceof ActionForWidget) {
            for (FeedItemInterface feedItemInterface : viewMap.values()) {
                if (feedItemInterface.getItemId().equals(((ActionForWidget) action).getItemId())) {
                    feedItemInterface.onScreenAction(screenContext, widget, e);
                }
            }
        }
    }


    /**
     * Bus handler that delivers a value to each child whose item id equals the event's target.
     */
    @Subscribe
    public void onSendValue(SendValueToEvent e) {
        for (FeedItemInterface feedItemInterface : viewMap.values()) {
            if (feedItemInterface.getItemId().equals(e.getTargetItemId())) {
                feedItemInterface.onSendValue(screenContext, widget, e);
            }
        }
    }

    /**
     * Children follow the widget's debug mode, so their own overlays switch with it.
     */
    @Override
    public void setDebugMode(DEBUG_MODES mode) {
        super.setDebugMode(mode);
        for (FeedItemInterface feedItemInterface : viewMap.values()) {
            feedItemInterface.setDebugMode(mode);
        }
    }

    @Override
    protected int getDebugTextTopOffset() {
        return 40;
    }

    /**
     * On each bind the view id comes from the widget's integer id, and the click handler is wired
     * through the executor with the widget's behavior.
     */
    @Override
    public void bind(ScreenContext context, ProductWidget widget, int containerWidthPx) {
        super.bind(context, widget, containerWidthPx);
        setId(widget.getItemIntId());
        ScreenUtils.initClick(executor, this, widget.getBehavior());
    }


    /**
     * Depends on bindTemplate having run first: a null template throws, and a template with no
     * appearances makes the modulo divide by zero.
     */
    @Override
    public int getWidgetTypeId() {
        // The subtype uses the zoom index modulo the template's number of appearances, as the
        // adapter does, so zoomIdx 5 with 2 appearances gives 1.
        return ScreenUtils.makeWidgetTypeWithAppearanceSubtype(widget, templateWidget.getItemId(), zoomIdx % templateWidget.getAppearance().size());
    }
}
