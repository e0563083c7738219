/*
 * Shows a titled switch that expands or collapses an inner list of child widgets. initUI wires the
 * inner RecyclerView once the child views exist. bind restores the switch state from screen user
 * data, shows or hides the list without animation, and passes the children to the adapter. Later
 * toggles go through checkedChangeListener into setSubWidgetsVisible, which fades the list and
 * writes the state back.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.models.widgets.SwitchGroupWidget;

public class SwitchGroupWidgetView extends WidgetView<SwitchGroupWidget> {


    RecyclerView widgetList;

    Switch switchView;


    /**
     * Toggles made by the user always animate; bind calls setSubWidgetsVisible directly with
     * animation off.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        setSubWidgetsVisible(isChecked, true);
    };

    VirtualLayoutManager virtualLayoutManager;
    ScreenWidgetAdapter2 widgetAdapter;


    public SwitchGroupWidgetView(Context context) {
        super(context);
    }


    /**
     * Stores the state as the string "true" or "false" under the group's item id, the form bind
     * reads back, and sets each child's user data enabled flag to the same value.
     */
    private void setSubWidgetsVisible(boolean isVisible, boolean withAnimation) {
        if (withAnimation) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), isVisible ?
                    android.R.anim.fade_in : android.R.anim.fade_out);
            animation.setDuration(withAnimation ? 700 : 0);
            // fillAfter keeps the final alpha of the 700 ms fade once it ends.
            animation.setFillAfter(true);
            animation.setFillBefore(true);
            // onAnimationStart makes the list VISIBLE so a fade-in can show a list that was GONE;
            // only a fade-out sets it GONE, and only after it ends, so the fade stays visible.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    widgetList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!isVisible) {
                        widgetList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            widgetList.startAnimation(animation);
        } else {
            widgetList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        screenContext.putUserData(widget.getItemId(), isVisible + "", null);

        for (ScreenWidget subWidget: widget.getWidgets()) {
            screenContext.setUserDataEnable(subWidget.getItemId(), isVisible);
        }
    }

    void initUI() {
        virtualLayoutManager = new VirtualLayoutManager(getContext(), VirtualLayoutManager.VERTICAL);
        widgetAdapter = new ScreenWidgetAdapter2(virtualLayoutManager);
        widgetAdapter.setContext(getContext());

        // The list shares the activity's view pool, and fixed size stays off because its height
        // changes with the number of children.
        widgetList.setRecycledViewPool(getScreenActivity().getViewPool());
        widgetList.setLayoutManager(virtualLayoutManager);
        widgetList.setHasFixedSize(false);
        widgetList.setAdapter(widgetAdapter);
    }


    @Override
    public void bind(ScreenContext screenContext, SwitchGroupWidget widget, int pos) {
        super.bind(screenContext, widget, pos);
        boolean isSelected = screenContext.getUserDataString(widget.getItemId(), widget.isSelected() + "").equals("true");
        switchView.setText(widget.getTitleOld());
        // The listener is detached while the stored state is applied, so restoring it neither
        // animates nor writes back to user data.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isSelected);
        switchView.setOnCheckedChangeListener(checkedChangeListener);

        setSubWidgetsVisible(isSelected, false);
        widgetAdapter.setScreenContext(screenContext);
        // Before the first measure pass getMeasuredHeight returns 0, so the adapter may get a
        // height of 0 here.
        widgetAdapter.setParentSize(parentContainerWidthPx, getMeasuredHeight());
        widgetAdapter.setWidgets(widget.getWidgets());
    }
}
