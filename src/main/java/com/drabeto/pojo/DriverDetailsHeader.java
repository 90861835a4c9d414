/*
 * Adds the driver's details to the common reply fields.
 */
package com.drabeto.pojo;

/**
 * Reply to driver_details.
 */
public class DriverDetailsHeader extends Header {
    private DriverDetailsData data;

    public DriverDetailsData getData() {
        return data;
    }
}
