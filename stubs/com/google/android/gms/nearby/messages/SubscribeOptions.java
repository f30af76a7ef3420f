package com.google.android.gms.nearby.messages;

/**
 * Stand-in for Google Play services' Nearby SubscribeOptions: keeps the filter and strategy of a
 * subscription so it can be read back from Messages.getSubscribeOptions.
 */
public class SubscribeOptions {

    private final MessageFilter filter;
    private final Strategy strategy;

    private SubscribeOptions(MessageFilter filter, Strategy strategy) {
        this.filter = filter;
        this.strategy = strategy;
    }

    public MessageFilter getFilter() {
        return filter;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public static class Builder {

        private MessageFilter filter;
        private Strategy strategy;

        public Builder setFilter(MessageFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public SubscribeOptions build() {
            // Unset fields stay null; the library defaults them.
            return new SubscribeOptions(filter, strategy);
        }
    }
}
