/*
 * Extends a trip's places and driver with its fares, total and times, all as strings.
 */
package com.drabeto.pojo;

/**
 * A trip with its fares and times, as trip_details and request_trip send it.
 */
public class TripDetailsData extends CheckTripData {
    /**
     * Fares, total and times come as text, and nothing here converts or checks them, so parse them
     * before any sum.
     */
    private String base_fare;
    private String distance_fare;
    private String totalamount;
    private String trip_start_time;
    private String trip_end_time;
    private String trip_duration;

    public String getBaseFare() {
        return base_fare;
    }

    public String getDistanceFare() {
        return distance_fare;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getTripStartTime() {
        return trip_start_time;
    }

    public String getTripEndTime() {
        return trip_end_time;
    }

    public String getTripDuration() {
        return trip_duration;
    }
}
