/*
 * Carries one token string, set in the constructor and read back unchanged.
 */
package com.jalvivio.event;

public class ChangeFCMTokenEvent {
    String token;

    public ChangeFCMTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
