package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback: told the GoogleMap of a MapView.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
