package com.drabeto.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A route from the directions service: the points of its line.
 */
public class Route {
    final List<LatLng> points;

    Route(List<LatLng> points) {
        this.points = points;
    }
}
