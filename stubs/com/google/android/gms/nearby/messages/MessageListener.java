package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Play services' Nearby MessageListener: Messages.handleIntent calls onFound
 * with the message a sighting intent carries.
 */
public abstract class MessageListener {

    public void onFound(Message message) {
    }
}
