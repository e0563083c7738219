/*
 * Describes a separator or blank spacer. Jackson fills alignment and margin from JSON, while
 * getEmptySpaceInstance builds a spacer in code with preset type, parent, frame and padding. The
 * UI hash mixes alignment and margin into the parent's hash and also serves as the int item id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.appearance.Alignment;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.models.appearance.Margin;
import com.jalvivio.models.appearance.Padding;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SeparatorWidget extends ScreenWidget {

    public static final String END_EMPTY_SPACE = "end_space";
    public static final String START_EMPTY_SPACE = "start_space";

    /**
     * Builds a spacer without JSON: the id argument is appended to a fixed prefix, so each
     * distinct argument yields a distinct itemId. The spacer gets a fresh Frame,
     * Padding.NO_PADDING and "root" as parent, and hasStableId is set to true.
     */
    public static SeparatorWidget getEmptySpaceInstance(String id) {
        SeparatorWidget separatorWidget = new SeparatorWidget();
        separatorWidget.type = "separator";
        separatorWidget.itemId = "2131230907" + id;
        separatorWidget.frame = new Frame();
        separatorWidget.parentId = "root";
        separatorWidget.padding = Padding.NO_PADDING;
        separatorWidget.hasStableId = true;
        return separatorWidget;
    }

    @JsonProperty
    Alignment alignment;

    @JsonProperty
    Margin margin;

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public int getItemIntId() {
        // The int id equals the UI hash, so it changes whenever alignment, margin or any inherited
        // hashed field changes.
        return getUiHashCode();
    }

    public Margin getMargin() {
        return margin;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), alignment, margin);
    }
}
