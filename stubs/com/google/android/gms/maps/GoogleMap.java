package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (nothing is drawn here): records where the camera
 * was last moved (target and zoom) and the markers added.
 */
public class GoogleMap {

    private LatLng cameraTarget;
    private float cameraZoom;
    private final List<MarkerOptions> markers = new ArrayList<>();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    /**
     * Returns nothing; the library's addMarker returns the Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
