package com.drabeto.pojo;

/**
 * One ride of the member's list; status co completed, ca cancelled, p in process, lr booked for later.
 */
public class PastRideData extends TripDetailsData {
    private String status;
    private String trip_datetime;

    public String getStatus() {
        return status;
    }

    public String getTripDatetime() {
        return trip_datetime;
    }
}
