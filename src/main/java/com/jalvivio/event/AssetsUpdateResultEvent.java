/*
 * Carries one flag, fixed at construction, telling whether an assets update succeeded.
 */
package com.jalvivio.event;

public class AssetsUpdateResultEvent {
    private boolean isSuccess;

    public AssetsUpdateResultEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
