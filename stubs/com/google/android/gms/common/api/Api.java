package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (the services are not served here): marks an API a
 * GoogleApiClient is built with; O is the type of the options passed along with it.
 */
public final class Api<O> {
}
