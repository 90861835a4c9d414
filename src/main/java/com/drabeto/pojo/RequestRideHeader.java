package com.drabeto.pojo;

/**
 * Reply to request_trip with the new trip.
 */
public class RequestRideHeader extends Header {
    private TripDetailsData data;

    public TripDetailsData getData() {
        return data;
    }
}
