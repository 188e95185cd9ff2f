// Stand-in for Firebase Cloud Messaging: not the real library; nothing pushes here. In a run the
// push service's part is a direct call on the created service (under Robolectric:
// Robolectric.setupService(ServiceClass.class).onNewToken(token) or .onMessageReceived(message)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
