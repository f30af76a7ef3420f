package de.mibetix.reservation.events;

/**
 * Event carrying the display text of the newly chosen time region.
 */
public class TimeRegionChanged {

    private String region;

    /**
     * Display text, not an identifier.
     */
    public TimeRegionChanged(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
