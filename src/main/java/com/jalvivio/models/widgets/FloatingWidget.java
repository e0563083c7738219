/*
 * Placement contract for widgets drawn floating: their alignment and margin.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Margin;

public interface FloatingWidget {
    Alignment getAlignment();

    Margin getMargin();

}
