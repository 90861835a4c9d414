/*
 * Holds a trip's id, driver, both places and distance as strings, with camel-case getters over the
 * server's key names. TripDetailsData adds fares and times on top, and the ride list types build
 * on that in turn.
 */
package com.drabeto.pojo;

/**
 * A trip's places and driver, as check_trip sends them.
 */
public class CheckTripData {
    private String id;
    private String driver_id;
    private String pickup_address;
    /**
     * Coordinates and distance are strings, so callers parse them before placing markers or doing
     * sums.
     */
    private String pickup_lattitude;
    private String pickup_longitude;
    private String dropoff_address;
    private String dropoff_lattitude;
    private String dropoff_longitude;
    private String distance;

    public String getId() {
        return id;
    }

    public String getDriverId() {
        return driver_id;
    }

    public String getPickupAddress() {
        return pickup_address;
    }

    public String getPickupLattitude() {
        return pickup_lattitude;
    }

    public String getPickupLongitude() {
        return pickup_longitude;
    }

    public String getDropoffAddress() {
        return dropoff_address;
    }

    public String getDropoffLattitude() {
        return dropoff_lattitude;
    }

    public String getDropoffLongitude() {
        return dropoff_longitude;
    }

    public String getDistance() {
        return distance;
    }
}
