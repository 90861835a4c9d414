package com.drabeto.pojo;

/**
 * Reply to trip_details: the trip and its driver.
 */
public class TripDetailsHeader extends Header {
    private TripDetailsData data;
    private DriverDetailsData driver_details;

    public TripDetailsData getData() {
        return data;
    }

    public DriverDetailsData getDriverDetailsData() {
        return driver_details;
    }
}
