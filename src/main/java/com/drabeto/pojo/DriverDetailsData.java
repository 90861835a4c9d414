/*
 * Holds a driver's id, name, phone, image, position and rate, each as a string from the reply.
 */
package com.drabeto.pojo;

/**
 * A driver as trip_details and driver_details send it.
 */
public class DriverDetailsData {
    private String id;
    private String name;
    private String phoneno;
    private String profile_image;
    /**
     * Position arrives as two strings; parse both before building a map point, and expect null if
     * a key is absent.
     */
    private String lattitude;
    private String longitude;
    private String driver_rate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public String getProfileImage() {
        return profile_image;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDriverRate() {
        return driver_rate;
    }
}
