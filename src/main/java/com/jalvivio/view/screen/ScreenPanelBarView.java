/*
 * Hosts a top or bottom bar of screen widgets and, when auto-hide is on, slides it along with the
 * content scroll. bind builds one WidgetView per non-null widget into widgetContainer, records
 * each widget by item id for update lookups and shows only the shadow for the bar's type; a null
 * model hides the whole bar. Scroll callbacks rely on order: onStartScrolling stores the current Y
 * in topBarStartY, then each onScroll offsets from it and clamps between the shown and hidden
 * positions, re-basing topBarStartY when a limit is hit. widgetContainer and both shadows must be
 * assigned before bind or the measuring methods run.
 */
package com.jalvivio.view.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.PanelBar;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.UpdatableObjectsContainer;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.widget_views.WidgetView;

import java.util.HashMap;
import java.util.Map;

public class ScreenPanelBarView extends LinearLayout implements UpdatableObjectsContainer<PanelBar>, ScreenRecyclerView.OnScreenScrollListener {
    public enum  TYPE{
        TOP,
        BOTTOM
     }

    /**
     * Child views assigned after inflation; null before that.
     */
    ViewGroup widgetContainer;
    View topShadow, bottomShadow;
    PanelBar model;
    /**
     * Edge the bar is anchored to; must be set before bind for the right shadow to show.
     */
    TYPE type = TYPE.TOP;
    /**
     * Y position at scroll start, used by both bar types and moved whenever the bar hits a limit.
     */
    float topBarStartY = 0;

    // updatableObjects
    Map<String, Object> updatableObjectMap= new HashMap<>();

    public ScreenPanelBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ScreenContext context, final PanelBar model){
        this.model = model;
        // Old entries and views are cleared first so binding again does not stack widgets.
        updatableObjectMap.clear();
        widgetContainer.removeAllViews();
        if(this.model!=null){
            this.setVisibility(VISIBLE);
            if(type == TYPE.TOP) {
                bottomShadow.setVisibility(GONE);
                topShadow.setVisibility(this.model.hasShadow() ? VISIBLE : GONE);
            }else{
                bottomShadow.setVisibility(this.model.hasShadow() ? VISIBLE : GONE);
                topShadow.setVisibility(GONE);
            }

            for(final ScreenWidget widget : this.model.getWidgets()){
                if(widget == null){
                    continue;
                }
                final WidgetView widgetView = ScreenWidgetAdapter2.createView(getContext(), widget.getTypeId());
                widgetView.setLayoutTransition(null);
                widgetContainer.addView(widgetView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                widgetView.bind(context, widget, -1);
                updatableObjectMap.put(widget.getItemId(), widget);
            }
        }else{
            this.setVisibility(GONE);
        }
    }

    public String getModelItemId(){
        return model != null ? model.getItemId() : "";
    }

    public float getProgress(){
        float y = this.getY();
        int height = getHeightWithoutShadow();
        // Share of the bar moved out of view: top bar at y -30 with height 60 gives 0.5; bottom
        // bar in an 800 parent, measured 100, at y 730 gives (730 - 700) / 60 = 0.5.
        float scrollDelta = type == TYPE.TOP ? -y : y - (((ViewGroup)getParent()).getMeasuredHeight() - getMeasuredHeight());
        return scrollDelta / height;
    }

    public int getShadowHeight(){
        // 0 when unbound or when the model has no shadow.
        if(!hasShadow()){
            return 0;
        }
        if(type == TYPE.TOP){
            return topShadow.getMeasuredHeight();
        }
        return bottomShadow.getMeasuredHeight();
    }

    public boolean hasFinalPosition(){
        float y = this.getY();
        if(type == TYPE.TOP){
            // Exact float comparison, so any position between fully shown and fully hidden returns
            // false.
            return y  == 0 || y == -getHeightWithoutShadow() ? true : false;
        }else{
            int height = getMeasuredHeight();
            int parentHeight = ((ViewGroup)getParent()).getMeasuredHeight();
            int shadowHight = parentHeight - getShadowHeight();
            // Example with parent 800, height 100, shadow 10: hiddenY is 700, where the whole bar
            // sits on the bottom edge, and shadowHight is 790.
            int hiddenY = parentHeight - height;
            return y == hiddenY ||  y == shadowHight ? true : false;
        }
    }

    @Override
    public boolean hasShadow() {
        return model != null ? model.hasShadow() : false;
    }

    void initUI(){
        this.setOrientation(VERTICAL);
        // consume clicks on the panel
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public boolean isAutoHideEnable(){
        return model != null ? model.isAutoHide() : false;
    }

    @Override
    public void onScroll(final float totalDelta, float yDelta) {
        // Without auto-hide the bar keeps its position.
        if(isAutoHideEnable()) {
            if(type == TYPE.TOP) {
                // initial start y is current screen position
                float moveTo = -yDelta + topBarStartY;
                int height = getHeightWithoutShadow();
                // Example with start 0 and height 60: yDelta 90 gives -90, clamped to -60 with
                // start re-based to 30, so a later yDelta 70 gives -40 and the bar reappears as
                // soon as the scroll reverses.
                if (moveTo > .0) {
                    moveTo = .0f;
                    // Re-based so the current yDelta maps exactly to the shown limit.
                    this.topBarStartY = yDelta;
                } else if (moveTo < -height) {
                    moveTo = -height;
                    this.topBarStartY = yDelta - height;
                }
                this.setY(moveTo);
            }else{
                int height = getMeasuredHeight();
                int parentHeight = ((ViewGroup)getParent()).getMeasuredHeight();
                int shadowHight = parentHeight - getShadowHeight();
                int hiddenY = parentHeight - height;
                // Bottom bar moves down as yDelta grows; with parent 800, height 100, shadow 10
                // and start 700, yDelta 120 gives 820, clamped to 790 with start re-based to 670.
                float moveTo = yDelta + topBarStartY;
                if(moveTo > shadowHight){
                    moveTo = shadowHight;
                    this.topBarStartY = -yDelta + moveTo;
                }else if(moveTo < hiddenY){
                    moveTo = hiddenY;
                    this.topBarStartY = -yDelta + moveTo;
                }
                this.setY(moveTo);
            }
        }
    }

    @Override
    public void handleAppendUpdate(PanelBar updatedObject, boolean forced) {
        // Needs a bound model; only the model list changes, so the views and updatableObjectMap
        // stay as they are until the next bind.
        this.model.getWidgets().addAll(updatedObject.getWidgets());
    }

    @Override
    public void handleRemoveUpdate(PanelBar updatedObject) {
        // Removal relies on the widgets' equals.
        this.model.getWidgets().removeAll(updatedObject.getWidgets());
    }

    public int getHeightWithoutShadow() {
        // Height of the widget container alone, excluding the shadow views; 0 before the first
        // measure.
        int height = widgetContainer.getMeasuredHeight();
        return height;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public Map<String, Object> getUpdatableObjects() {
        // Returns the live map, so callers see later binds.
        return this.updatableObjectMap;
    }

    @Override
    public void onStartScrolling() {
        // remember the panel position at scroll start
        topBarStartY = this.getY();
    }

    @Override
    public void onStopScrolling() {
    }

    public void setType(TYPE type) {
        this.type = type;
    }
}
