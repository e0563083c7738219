/*
 * Reports the outcome of a service call for one screen, as either a response or a failure.
 */
package com.jalvivio.event;

import com.jalvivio.response.ScreenResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class OnServiceCallResponseEvent {
    ScreenResponse screenResponse;
    String screenId;
    SpiceException spiceException;

    /**
     * On failure, screenResponse stays null.
     */
    public OnServiceCallResponseEvent(String screenId, SpiceException spiceException) {
        this.screenId = screenId;
        this.spiceException = spiceException;
    }

    /**
     * On success, spiceException stays null, so receivers check which of the two getters returns
     * non-null.
     */
    public OnServiceCallResponseEvent(String screenId, ScreenResponse screenResponse) {
        this.screenId = screenId;
        this.screenResponse = screenResponse;
    }

    public String getScreenId() {
        return screenId;
    }

    public ScreenResponse getScreenResponse() {
        return screenResponse;
    }

    public SpiceException getSpiceException() {
        return spiceException;
    }
}
