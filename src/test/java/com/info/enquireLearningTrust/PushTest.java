/*
 * Checks the app's push path. The manifest must route Firebase messaging events to
 * SchudioMessagingService. A token handed to that service must end up registered with the saved
 * school once HomeActivity opens. A received data message must post a notification whose tap
 * intent opens HomeActivity on the Messages screen. Both tests save school "12" first and call the
 * service's callbacks directly on an instance that Robolectric builds.
 */
package com.info.enquireLearningTrust;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.info.enquireLearningTrust.activity.HomeActivity;
import com.info.enquireLearningTrust.fragments.MessageFragment;
import com.info.enquireLearningTrust.service.SchudioMessagingService;
import com.info.enquireLearningTrust.util.IWAUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void newTokenRegistersTheDeviceWhenHomeOpens() throws Exception {
        // Resolving the messaging action within the app's own package finds the service the
        // manifest declares for it, so removing that service entry or its filter breaks the next
        // check.
        ResolveInfo registered = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(SchudioMessagingService.class.getName(), registered.serviceInfo.name);
        saveSchool("12");
        Robolectric.setupService(SchudioMessagingService.class).onNewToken("push-token");
        start(HomeActivity.class);

        // The test server keys registered devices by token, so the lookup uses the exact string
        // given to onNewToken.
        Map<String, String> device = server.devices().get("push-token");
        assertNotNull("device not registered", device);
        assertEquals("12", device.get("school"));
        assertEquals(device.get("device_id"), new IWAUtil(app).getDeviceId());
    }

    @Test
    public void deliveredMessageNotifiesAndOpensMessages() throws Exception {
        saveSchool("12");
        Map<String, String> data = new HashMap<>();
        data.put("title", "School trip");
        data.put("body", "The coach leaves at 9");
        // Title and body travel as data keys of the message, not as a notification payload.
        Robolectric.setupService(SchudioMessagingService.class).onMessageReceived(new RemoteMessage(data));

        // Only the first posted notification is checked; if none was posted, get(0) throws.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("School trip", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("push_message"));

        // Home is built with that same intent, as a tap would start it, and settle lets its queued
        // work run before the container is checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeContainerLL) instanceof MessageFragment);
        assertEquals("Messages", ((TextView) home.findViewById(R.id.headerTitle)).getText().toString());
    }
}
