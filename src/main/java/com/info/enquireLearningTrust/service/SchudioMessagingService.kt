/*
 * Handles Firebase Cloud Messaging for the app. onNewToken only stores the token through IWAUtil.
 * onMessageReceived turns each data message into a system notification whose tap intent carries
 * the body as the push_message extra.
 */
package com.info.enquireLearningTrust.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.HomeActivity
import com.info.enquireLearningTrust.util.IWAUtil

class SchudioMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Every notification is posted on this channel, so changing the id creates a separate
         * channel on Android O and later.
         */
        private const val CHANNEL_ID = "messages"
    }

    // HomeActivity registers the device with this token when it next opens.
    override fun onNewToken(token: String) {
        IWAUtil(this).saveToken(token)
    }

    // The message's data carries "title" and "body"; a tap opens HomeActivity on Messages.
    override fun onMessageReceived(message: RemoteMessage) {
        val title = message.data["title"]
        val body = message.data["body"]
        // A missing body becomes "" in the extra, but the notification text gets null. A missing
        // title leaves the notification without one.
        val intent = Intent(this, HomeActivity::class.java).putExtra("push_message", body ?: "")
        // Request code 0 together with FLAG_UPDATE_CURRENT means every message shares one
        // PendingIntent, so the newest extra replaces the older one. FLAG_IMMUTABLE stops other
        // apps from changing the intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating one that already exists leaves it
        // unchanged, so calling this for every message does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_menu_message)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        // The fixed id 0 means each new message replaces the notification already shown instead of
        // adding another.
        manager.notify(0, notification)
    }
}
