package de.mibetix.reservation.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * A binding key for the stored login name.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface UserName {
}
