/*
 * Lays out a set of tag widgets with an alignment and a spacing, all read from JSON. Unlike its
 * neighbours it has no ignoreUnknown annotation, so unknown keys follow the mapper's own setting.
 * The WidgetsCollection methods pass tagWidgets to ScreenUtils for collection, and the UI hash
 * over alignment, spacing and the tags becomes the item id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Spacing;
import com.jalvivio.models.WidgetsCollection;
import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.utils.UiHashcodeUtil;
import com.jalvivio.utils.screen.ScreenUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TagContainerWidget extends ScreenWidget implements WidgetsCollection {

    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Spacing spacing;

    /**
     * Read from the "tag_widgets" key; the empty list stays in place when the key is absent.
     */
    @JsonProperty("tag_widgets")
    List<ScreenWidget> tagWidgets = new ArrayList<>();

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public void getAllWidgets(Set<ScreenWidget> widgetSet) {
        ScreenUtils.getWidgets(widgetSet, tagWidgets);
    }

    @Override
    public <T extends ScreenWidget> void getAllWidgetsByType(Class<T> classToFind, List<T> widgetsToAdd) {
        // Delegates the typed search over tagWidgets to ScreenUtils, which appends matches to
        // widgetsToAdd.
        ScreenUtils.getWidgetsByType(classToFind, widgetsToAdd, tagWidgets);
    }

    @Override
    public long getItemId(int position) {
        return getUiHashCode();
    }

    public Spacing getSpacing() {
        return spacing;
    }

    public List<ScreenWidget> getTagWidgets() {
        return tagWidgets;
    }

    @Override
    public int getUiHashCode() {
        // The tag list is hashed as a whole, so adding, removing or changing a tag changes the
        // container's id.
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), alignment, spacing, tagWidgets);
    }
}
