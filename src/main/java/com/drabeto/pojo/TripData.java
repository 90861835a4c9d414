package com.drabeto.pojo;

/**
 * The trip in hand, stored as JSON under "user_trip".
 */
public class TripData {
    private String tripId;
    private String distance;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
