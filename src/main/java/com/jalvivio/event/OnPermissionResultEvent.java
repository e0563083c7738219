/*
 * Carries one permission request's result as an event object: the request code tells which request
 * it answers and grantResults holds one status per requested permission, in order.
 */
package com.jalvivio.event;

/**
 * Posted from the activity's onRequestPermissionsResult with its arguments.
 */
public class OnPermissionResultEvent {

    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    public OnPermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
