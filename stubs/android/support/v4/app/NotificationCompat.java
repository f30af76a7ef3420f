/*
 * Stand-in for the Android support library's NotificationCompat (support-v4): the Builder fills a
 * framework Notification.Builder and build() returns the real Notification.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context) {
            this.builder = new Notification.Builder(context);
        }

        /**
         * This calls the framework Notification.Builder(Context, String), which exists only from
         * API 26. The support library's builder with a channel id also runs on older versions.
         */
        public Builder(Context context, String channelId) {
            this.builder = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            this.builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            this.builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            this.builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            this.builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            this.builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setPriority(int priority) {
            this.builder.setPriority(priority);
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.builder.setChannelId(channelId);
            return this;
        }

        public Notification build() {
            return this.builder.build();
        }
    }
}
