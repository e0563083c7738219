/*
 * Reports one upload step for the item with the given id, as a lifecycle state or as a progress
 * value.
 */
package com.jalvivio.event;

public class ImageUploaderEvent {

    public enum STATE {
        ON_PUT_TO_FRONT,
        ON_START,
        ON_PROGRESS,
        ON_FINISH,
        ON_CANCEL
    }

    String itemId;
    STATE state;
    int progress;

    /**
     * Used for state changes, so progress keeps its default of 0.
     */
    public ImageUploaderEvent(String itemId, STATE state) {
        this.itemId = itemId;
        this.state = state;
    }

    /**
     * A progress update always carries state ON_PROGRESS, so callers pass only the number.
     */
    public ImageUploaderEvent(String itemId, int progress) {
        this.itemId = itemId;
        this.progress = progress;
        this.state = STATE.ON_PROGRESS;
    }

    public String getItemId() {
        return itemId;
    }

    public int getProgress() {
        return progress;
    }

    public STATE getState() {
        return state;
    }
}
