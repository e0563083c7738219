package com.jalvivio.models;

import com.jalvivio.models.appearance.Background;
import com.jalvivio.models.appearance.Frame;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *
 * ProgressBar is graphics type to show progress of something.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgressBar  implements UiHashcodeModel{

    @JsonProperty
    Background background;
    @JsonProperty
    Progress progress;
    @JsonProperty
    Frame frame;

    /**
     * Background view of ProgressBar
     * @return
     */
    public Background getBackground() {
        return background;
    }

    /**
     * Frame of ProgressBar
     * @return
     */
    public Frame getFrame() {
        return frame;
    }

    /**
     * Progress of ProgressBar
     * @return
     */
    public Progress getProgress() {
        return progress;
    }

    @Override
    public int getUiHashCode() {
        // Combines the three nested models, any of which may be null when the JSON omits it.
        return UiHashcodeUtil.get(background, progress, frame);
    }
}
