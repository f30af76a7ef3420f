package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Play services' Nearby Message: the content bytes of a message a beacon
 * broadcasts. Messages.putFoundMessage puts one into an intent as a sighting.
 */
public class Message {

    private final byte[] content;

    public Message(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
