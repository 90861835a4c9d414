package com.drabeto.pojo;

/**
 * A ride booked for later, with its UTC date.
 */
public class FutureRideData extends PastRideData {
    private String laterride_date;

    public String getLaterride_date() {
        return laterride_date;
    }
}
