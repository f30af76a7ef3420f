package de.mibetix.reservation.salons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * A binding key for the stored time of the last beacon check.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface BeaconTimestamp {
}
