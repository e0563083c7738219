/*
 * Describes a step indicator: an ordered list of steps, each holding a button and a description
 * text, plus a progress line with a background, a start step, an end step and a weight. Jackson
 * fills all fields and ignores unknown keys. Each nested type computes its own UI hash, and the
 * outer hash mixes the parent's hash with the steps and the progress line before serving as the
 * int item id.
 */
package com.jalvivio.models.widgets;

import com.jalvivio.models.Button;
import com.jalvivio.models.Text;
import com.jalvivio.models.UiHashcodeModel;
import com.jalvivio.models.appearance.Background;
import com.jalvivio.utils.UiHashcodeUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StepIndicatorWidget extends ScreenWidget {

    @JsonProperty("progress_line")
    ProgressLine progressLine;

    /**
     * Starts empty, so a response without steps still gives an iterable list.
     */
    @JsonProperty
    List<Step> steps = new ArrayList<>();

    @Override
    public int getItemIntId() {
        return getUiHashCode();
    }

    public ProgressLine getProgressLine() {
        return progressLine;
    }

    public List<Step> getSteps() {
        return steps;
    }

    @Override
    public int getUiHashCode() {
        return UiHashcodeUtil.getWithSuper(super.getUiHashCode(), steps, progressLine);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProgressLine implements UiHashcodeModel {
        @JsonProperty
        Background background;

        /**
         * Both this and end_step default to 0 when the JSON leaves them out.
         */
        @JsonProperty("start_step")
        int startStep = 0;

        @JsonProperty("end_step")
        int endStep = 0;

        /**
         * Jackson treats defaultValue only as metadata and does not apply it when reading, so the
         * real default is the 1.0f initializer. Because the type is a boxed Float, an explicit
         * null in the JSON leaves null here.
         */
        @JsonProperty(defaultValue = "1")
        Float weight = 1.0f;

        public Background getBackground() {
            return background;
        }

        public int getEndStep() {
            return endStep;
        }

        public int getStartStep() {
            return startStep;
        }

        @Override
        public int getUiHashCode() {
            // Hashes startStep, endStep, background and weight in that order, so a change to any
            // of them alters the outer widget's id through the steps-and-line hash.
            return UiHashcodeUtil.get(startStep, endStep, background, weight);
        }

        public Float getWeight() {
            return weight;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Step implements UiHashcodeModel {
        @JsonProperty
        Button button;

        @JsonProperty
        Text description;

        public Button getButton() {
            return button;
        }

        public Text getDescription() {
            return description;
        }

        @Override
        public int getUiHashCode() {
            return UiHashcodeUtil.get(button, description);
        }
    }
}
