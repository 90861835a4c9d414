/*
 * Adds the member's list of rides to the common reply fields.
 */
package com.drabeto.pojo;

import java.util.List;

/**
 * Reply to past_ride.
 */
public class PastRideHeader extends Header {
    private List<PastRideData> data;

    public List<PastRideData> getData() {
        return data;
    }
}
