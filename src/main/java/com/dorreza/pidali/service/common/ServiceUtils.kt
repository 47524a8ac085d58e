/*
 * Builds and posts the app's ongoing notifications. createNotification registers the channel on
 * every call and merges the content text and subtitle into one line. It also attaches a tap action
 * that either deep-links to a navigation destination or opens MainActivity.
 * createRetranslatorNotification is a preset of it. showNotification posts under the fixed
 * NOTIFICATION_ID only when the notification permission is held, and returns silently otherwise.
 */
package com.dorreza.pidali.service.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavDeepLinkBuilder
import com.dorreza.pidali.MainActivity
import com.dorreza.pidali.R

object ServiceUtils {

    val SERVICE_NOTIFICATION_ID = 111
    val NOTIFICATION_ID = 222
    val SERVICE_NOTIFICATION_CHANNEL = "VANAVARA SERVICE CHANNEL"
    fun createNotification(
        context: Context,
        subTitle: String,
        title: String = "PiDali service running in background",
        contentText: String = "Tap to open",
        destination: Int? = null,
    ): Notification {
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // On API 26+ the channel must exist before the notification is posted. Registering an
        // existing channel id again does not reset user-changed settings such as importance.
        createNotificationChannel(notificationManager)

        val resolvedContent = when {
            // With "Tap to open" and "3 clients" this gives "Tap to open · 3 clients". With only
            // the subtitle set, it is used alone. With both blank, the blank contentText is used.
            contentText.isNotBlank() && subTitle.isNotBlank() -> "$contentText \u00b7 $subTitle"
            subTitle.isNotBlank() -> subTitle
            else -> contentText
        }

        return NotificationCompat
            .Builder(context, SERVICE_NOTIFICATION_CHANNEL)
            .setContentTitle(title)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentText(resolvedContent)
            .setColor(context.getColor(R.color.yellowColor))
            .setContentIntent(getIntent(context, destination))
            .setColorized(true)
            .setSmallIcon(R.drawable.vdd)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .build()
    }

    fun createRetranslatorNotification(context: Context): Notification {
        val title = context.getString(R.string.retranslator_foreground_title)
        val body = context.getString(R.string.retranslator_foreground_text)
        // The empty subTitle makes the content line just the body, and tapping opens the
        // retranslator screen.
        return createNotification(
            context = context,
            subTitle = "",
            title = title,
            contentText = body,
            destination = R.id.retranslatorFragment,
        )
    }

    private fun getIntent(context: Context, destination: Int? = null): PendingIntent = if (destination != null) {
        // Creates a PendingIntent that starts MainActivity on the main_nav graph at the given
        // destination, with a back stack built from the graph.
        NavDeepLinkBuilder(context)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.main_nav)
            .setDestination(destination)
            .createPendingIntent()
    } else {
        val intent = Intent(context, MainActivity::class.java)
        // Android 12+ requires an explicit mutability flag on a PendingIntent; request code 0 with
        // the same intent reuses one PendingIntent.
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    @SuppressLint("MissingPermission")
    fun showNotification(
        context: Context,
        notification: Notification,
    ) {
        val notificationManager = NotificationManagerCompat.from(context)
        // POST_NOTIFICATIONS is only a runtime permission on API 33+
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without the grant, posting would be dropped anyway, so the call just returns and
            // gives the caller no signal.
            return
        }
        // A single fixed ID means each call replaces the previously shown notification rather than
        // adding another.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    private fun createNotificationChannel(
        notificationManager: NotificationManager,
    ) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This name is what users see in system notification settings, and the description
            // reuses the channel id string.
            val name = "foregroundChannel"
            val descriptionText = SERVICE_NOTIFICATION_CHANNEL
            // On API 26+ the channel importance governs alerting, so the builder's PRIORITY_HIGH
            // only matters on older versions.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(SERVICE_NOTIFICATION_CHANNEL, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel)
        }
    }
}
