package com.selrotia.androidsdk;

/**
 * Settings the SDK is started with; {@link HttpRequestFlusher} reads the environment and the flush
 * interval.
 */
public class SelrotiaConfig {

    /**
     * Never null once accepted, because Selrotia.start rejects a config without one.
     */
    public final SelrotiaEnvironment environment;
    /**
     * Not range-checked here. Start checks only the environment.
     */
    public final int flushIntervalSeconds;

    /**
     * @param environment          the Selrotia service events are posted to
     * @param flag1                accepted as callers pass it; nothing in the SDK reads it
     * @param flushIntervalSeconds seconds between two flushes of the event queue
     * @param flag2                accepted as callers pass it; nothing in the SDK reads it
     */
    public SelrotiaConfig(SelrotiaEnvironment environment, boolean flag1, int flushIntervalSeconds, boolean flag2) {
        this.environment = environment;
        this.flushIntervalSeconds = flushIntervalSeconds;
    }
}
