// Stand-in for Google Play services maps: a camera move, applied to the map's camera position at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update; for bounds, the greatest zoom that fits them in the map view less padding (bearing and tilt 0). */
    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        if (position != null) return position;
        if (bounds == null) return new CameraPosition(target, zoom, current.tilt, current.bearing);
        float fit = current.zoom;
        if (widthPx > 2 * padding && heightPx > 2 * padding && density > 0) {
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latFraction = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            double zx = zoomFor((widthPx - 2 * padding) / density, lngFraction);
            double zy = zoomFor((heightPx - 2 * padding) / density, latFraction);
            fit = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zx, zy)));
        }
        return new CameraPosition(bounds.getCenter(), fit, 0, 0);
    }

    private static final double MAX_ZOOM = 21;

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    /** Zoom at which a 256dp world tile spreads `fraction` of the world over `dp`. */
    private static double zoomFor(double dp, double fraction) {
        return fraction <= 0 ? MAX_ZOOM : Math.log(dp / 256 / fraction) / Math.log(2);
    }
}
