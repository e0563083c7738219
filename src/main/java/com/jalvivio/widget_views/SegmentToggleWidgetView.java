/*
 * Shows a segment model as the tabs of a TabLayout and turns the user's tab selections into the
 * segments' behaviors. bind rebuilds every tab and selects the model's selected segment, and
 * onSegmentSelected then handles each later selection. The ignoreSelection flag is shared by bind,
 * selectTab and the listener, and it keeps selections the view makes itself from running a
 * behavior.
 */
package com.jalvivio.widget_views;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.SegmentToggleWidget;
import com.jalvivio.utils.ConversionUtils;
import com.jalvivio.view.screen.SegmentToggleView;
import com.jalvivio.view.screen.SegmentToggleView_;

import java.util.List;

/**
 * Segments as tabs with a selector line under the selected one. Tapping a segment runs its
 * behavior; with auto_select the segment becomes the selected one at once, otherwise the selection
 * stays where the model has it until the screen sends a new one.
 */
public class SegmentToggleWidgetView extends WidgetView<SegmentToggleWidget> {

    /**
     * Holds one tab per segment, added in list order, so a tab's position is that segment's index
     * in getSegments().
     */
    TabLayout tabLayout;

    // set while tabs are rebuilt or reverted, so only the user's taps run behaviors
    boolean ignoreSelection = false;

    /**
     * This listener is kept as one instance so bind can remove and re-add exactly this listener;
     * reselecting the tab that is already selected runs nothing.
     */
    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            onSegmentSelected(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public SegmentToggleWidgetView(Context context) {
        super(context);
    }

    void onSegmentSelected(TabLayout.Tab tab) {
        if (ignoreSelection || widget == null) {
            return;
        }
        List<SegmentToggleWidget.Segment> segments = widget.getSegments();
        SegmentToggleWidget.Segment segment = segments.get(tab.getPosition());
        // Auto-select marks only the tapped segment as selected, compared by identity, so the
        // model matches the tab now shown.
        if (widget.isAutoSelect()) {
            for (SegmentToggleWidget.Segment s : segments) {
                s.setSelected(s == segment);
            }
        } else {
            // This index is read from the model, which the tap has not changed. For example, if
            // segment 0 is selected and tab 2 is tapped, the posted revert selects tab 0 again.
            final int selected = getSelectedIndex();
            // posted: the tab layout is still dispatching this selection
            post(() -> selectTab(selected));
        }
        executor.onClick(segment.getBehavior(), tab.view);
    }

    private int getSelectedIndex() {
        List<SegmentToggleWidget.Segment> segments = widget.getSegments();
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The flag makes the listener ignore the selection this method causes. An index of -1 (no
     * selected segment), or one past the last tab, clears the selection.
     */
    private void selectTab(int index) {
        ignoreSelection = true;
        if (index >= 0 && index < tabLayout.getTabCount()) {
            tabLayout.selectTab(tabLayout.getTabAt(index));
        } else {
            tabLayout.selectTab(null);
        }
        ignoreSelection = false;
    }

    @Override
    public void bind(ScreenContext screenContext, SegmentToggleWidget widget, int parentContainerWidthPx) {
        super.bind(screenContext, widget, parentContainerWidthPx);
        ignoreSelection = true;
        // The listener is detached and the flag is set before tabs are removed and re-added, so a
        // rebuild never runs a behavior.
        tabLayout.removeOnTabSelectedListener(tabListener);
        tabLayout.removeAllTabs();
        if (widget.getSelectorBck() != null) {
            tabLayout.setSelectedTabIndicatorColor(widget.getSelectorBck().getValue());
        }
        tabLayout.setSelectedTabIndicatorHeight(ConversionUtils.dp2roundPx(getContext(), widget.getSelectorHeight(), 0));

        int selected = getSelectedIndex();
        List<SegmentToggleWidget.Segment> segments = widget.getSegments();
        for (int i = 0; i < segments.size(); i++) {
            SegmentToggleView segmentView = SegmentToggleView_.build(getContext());
            segmentView.bind(widget.getTextStyle(), segments.get(i));
            // Only the model's selected segment is added as a selected tab; with no selected
            // segment the index is -1 and no tab is asked to be selected.
            tabLayout.addTab(tabLayout.newTab().setCustomView(segmentView), i == selected);
        }
        tabLayout.addOnTabSelectedListener(tabListener);
        ignoreSelection = false;
    }
}
