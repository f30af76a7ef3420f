package com.selrotia.androidsdk.future;

import android.content.Context;
import android.os.Bundle;

/**
 * Callbacks for Selrotia push notification events.
 */
public interface SelrotiaActionListener {
    /**
     * Called when a user has opened a notification.
     * @param context    The context in which the listener is running
     * @param bundle      The bundle containing the Selrotia metadata.
     */

    public void onPushOpened(Context context, Bundle bundle);

    /**
     * Called when a push message arrives.
     */
    public void onPushReceived(Context context, Bundle bundle);

    /**
     * Called when a push notification is dismissed.
     */
    public void onPushDeleted(Context context, Bundle bundle);


}
