/*
 * Contract for objects that gather their screen widgets into a set given by the caller, or into a
 * list limited to one widget type.
 */
package com.jalvivio.models;

import com.jalvivio.models.widgets.ScreenWidget;

import java.util.List;
import java.util.Set;

public interface WidgetsCollection {

    void getAllWidgets(Set<ScreenWidget> container);

    <T extends ScreenWidget> void getAllWidgetsByType(Class<T> type, List<T> container);

}
