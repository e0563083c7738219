/*
 * Relays Firebase Cloud Messaging callbacks onto the app's event bus. Each incoming message is
 * wrapped as a PushMessage, flagged as received in the foreground and posted as a foreground push
 * event. A new registration token first clears the saved token in Configuration_, which is built
 * in onCreate, and is then posted as a token-change event.
 */
package com.jalvivio.service;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ChangeFCMTokenEvent;
import com.jalvivio.event.OnForegroundPushnotificationEvent;
import com.jalvivio.models.PushMessage;
import com.jalvivio.preferences.Configuration_;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class JalvivioFirebaseMsgService extends FirebaseMessagingService {

    JalvivioBus bus;
    Configuration_ configuration;

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = new Configuration_(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PushMessage msg = new PushMessage(remoteMessage.getData());
        // Every message that reaches this callback is flagged as foreground before it is posted.
        msg.setFromForeground(true);
        sendEvent(msg);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The saved token is removed before the new one is announced, so the old value is not left
        // in configuration.
        configuration.firebaseToken().remove();
        sendTokenEvent(s);
    }

    void sendEvent(PushMessage msg) {
        bus.post(new OnForegroundPushnotificationEvent(msg));
    }

    void sendTokenEvent(String token) {
        // Posts through the bus singleton from getInstance_ rather than through the bus field.
        JalvivioBus_.getInstance_(this).post(new ChangeFCMTokenEvent(token));
    }
}
