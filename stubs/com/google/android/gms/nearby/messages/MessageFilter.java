package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Play services' Nearby MessageFilter: keeps the Eddystone UID namespace a
 * subscription asks for (the instance is not kept: no beacon is matched here).
 */
public class MessageFilter {

    private final String eddystoneNamespace;

    private MessageFilter(String eddystoneNamespace) {
        this.eddystoneNamespace = eddystoneNamespace;
    }

    public String getEddystoneNamespace() {
        return eddystoneNamespace;
    }

    public static class Builder {

        private String eddystoneNamespace;

        public Builder includeEddystoneUids(String namespace, String instance) {
            eddystoneNamespace = namespace;
            return this;
        }

        public MessageFilter build() {
            return new MessageFilter(eddystoneNamespace);
        }
    }
}
