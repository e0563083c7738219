/*
 * Wraps one push message so it can be passed to receivers as a single event object.
 */
package com.jalvivio.event;

import com.jalvivio.models.PushMessage;

public class OnForegroundPushnotificationEvent {
    PushMessage pushMessage;
    public OnForegroundPushnotificationEvent(PushMessage pushMessage){
        this.pushMessage = pushMessage;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
