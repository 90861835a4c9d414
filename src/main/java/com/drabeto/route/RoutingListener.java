package com.drabeto.route;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Told when a route request starts, and then of its line or its failure.
 */
public interface RoutingListener {
    void onRoutingFailure();

    void onRoutingStart();

    void onRoutingSuccess(PolylineOptions mPolyOptions, Route route);
}
