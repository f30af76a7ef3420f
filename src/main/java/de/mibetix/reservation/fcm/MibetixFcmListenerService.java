/*
 * Turns an incoming Firebase message that has a notification part into a local system notification
 * whose tap opens MainActivity. onMessageReceived builds the notification from the title and body.
 * It copies the message's data map into the launch intent through remoteMessageToBundle and marks
 * that intent as started from a notification. Messages without a notification part produce nothing
 * here.
 */
package de.mibetix.reservation.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.mibetix.reservation.MainActivity;
import de.mibetix.reservation.R;

import java.util.Map;

public class MibetixFcmListenerService extends FirebaseMessagingService {

    public static final String STARTED_FROM_NOTOFICATION = "started_from_notification";
    public static final int PUSH_REQUEST_CODE = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message.getNotification() != null) {
            String title = message.getNotification().getTitle();

            NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
            // A null body falls back to the app's generic new-message text; a null title is passed
            // through unchanged.
            b.setContentTitle(title)
                    .setContentText(
                            message.getNotification().getBody() != null ? message.getNotification().getBody() :
                                    getString(R.string.new_message_body)
                    );

            b.setSmallIcon(R.drawable.ic_icon_news);
            b.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // Each data entry becomes a string extra for MainActivity. The flag is put afterwards,
            // so a data key with the same name is overwritten by true.
            intent.putExtras(remoteMessageToBundle(message));
            intent.putExtra(STARTED_FROM_NOTOFICATION, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The fixed request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are replaced by the latest message's.
            PendingIntent pIntent = PendingIntent.getActivity(this, PUSH_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            b.setContentIntent(pIntent);
            b.setPriority(NotificationCompat.PRIORITY_HIGH);

            b.setChannelId(getString(R.string.app_name));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. The channel id and the channel name are both the
            // app name, matching the id set on the builder above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = getString(R.string.app_name);
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_name), name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(mChannel);
            }

            // The fixed id 1000 makes a new message replace the notification already shown rather
            // than add a second one.
            if (notificationManager != null) notificationManager.notify(1000, b.build());
        }
    }

    private Bundle remoteMessageToBundle(RemoteMessage message) {
        Bundle bundle = new Bundle();
        Map<String, String> msgData = message.getData();
        for (String key : msgData.keySet()) {
            bundle.putString(key, msgData.get(key));
        }
        return bundle;
    }
}
