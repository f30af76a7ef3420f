package de.mibetix.reservation.services;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * A binding key for items required to show the special services.
 *
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ShowSpecialServices {
}
