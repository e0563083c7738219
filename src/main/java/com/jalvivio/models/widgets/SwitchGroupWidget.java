/*
 * A switch with a title and child widgets whose height counts only while the switch is on. The
 * starting state comes from is_selected in the JSON, but getHeightEstimation reads the live state
 * from the screen context's user data under this itemId and falls back to isSelected().
 * initialUserDatas has each child set up its own data and then writes that child's enabled flag
 * from the JSON state. The WidgetsCollection methods delegate the child walk to ScreenUtils.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.WidgetsCollection;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SwitchGroupWidget extends ScreenWidget implements WidgetsCollection {

    @JsonProperty
    String title;

    @JsonProperty("is_selected")
    boolean isSelected = false;

    @JsonProperty
    List<ScreenWidget> widgets = new ArrayList<>();

    @Override
    public float getHeightEstimation(ScreenContext screenContext) {
        // The local variable shadows the field; the stored user-data value wins, and the parsed
        // field is used only when the context holds none.
        boolean isSelected = screenContext.getUserDataBoolean(itemId, isSelected());
        float height = 50; // base height of the switch itself
        if (isSelected) { // child widgets are shown only while the switch is on
            for (ScreenWidget widget : widgets) {
                // Each child's float estimate is added in full: 50 + 20.7 gives 70.7, then + 30.6
                // gives 101.3.
                height += widget.getHeightEstimation(screenContext);
            }
        }
        return height;
    }

    @Override
    public void initialUserDatas(ScreenContext screenContext) {
        // Each child is initialised first, then its enabled flag is written from the field
        // isSelected, not from any state already stored in the context.
        for (ScreenWidget radioWidget : widgets) {
            radioWidget.initialUserDatas(screenContext);
            screenContext.setUserDataEnable(radioWidget.getItemId(), isSelected);
        }
    }

    @Override
    public void getAllWidgets(Set<ScreenWidget> widgetSet) {
        // Hands the child list to ScreenUtils.getWidgets, which fills the caller's set.
        ScreenUtils.getWidgets(widgetSet, widgets);
    }

    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType(Class<T> classToFind, List<T> widgetsToAdd) {
        ScreenUtils.getWidgetsByType(classToFind, widgetsToAdd, widgets);
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public String getTitleOld() {
        return title;
    }

    @Override
    public int getUiHashCode() {
        // The children, the title and the parsed flag all feed the hash, so a change to any of
        // them changes the item id; a toggle stored only in the context does not.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), widgets, title, isSelected);
    }

    public List<ScreenWidget> getWidgets() {
        return widgets;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
