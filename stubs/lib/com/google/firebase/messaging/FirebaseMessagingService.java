// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served):
// a plain Service whose onMessageReceived(RemoteMessage) an app overrides; a test calls it directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each incoming message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
