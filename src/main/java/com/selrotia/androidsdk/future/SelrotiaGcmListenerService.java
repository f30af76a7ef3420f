/*
 * Turns each incoming GCM message into a system notification whose text is the message's "message"
 * extra. Tapping the notification opens SelrotiaPushOpenActivity.
 */
package com.selrotia.androidsdk.future;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class SelrotiaGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        sendNotification(data);
    }

    private void sendNotification(Bundle data) {
        Intent intent = new Intent(this, SelrotiaPushOpenActivity.class);
        // The category makes this intent distinct from a plain launch intent for the same
        // activity.
        intent.addCategory("com.selrotia.androidsdk.push.OPEN");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire for a single tap only; request code 0 is the
        // same for every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The SDK has no icon of its own; the system shows no notification without one.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentText(data.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed ID 0, each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
