package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Play services' Nearby MessagesOptions: the options the Messages API is
 * added with. No permission dialog exists here, so the permissions value is not kept.
 */
public class MessagesOptions {

    private MessagesOptions() {
    }

    public static class Builder {

        public Builder setPermissions(int permissions) {
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions();
        }
    }
}
