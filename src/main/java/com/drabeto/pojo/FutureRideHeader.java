package com.drabeto.pojo;

import java.util.List;

/**
 * Reply to past_ride, read for the rides booked for later.
 */
public class FutureRideHeader extends Header {
    private List<FutureRideData> data;

    public List<FutureRideData> getData() {
        return data;
    }
}
