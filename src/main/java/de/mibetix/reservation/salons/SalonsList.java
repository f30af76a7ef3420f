package de.mibetix.reservation.salons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * A binding key for the stored list of salons.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface SalonsList {
}
