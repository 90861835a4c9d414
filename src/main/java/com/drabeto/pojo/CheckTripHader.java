package com.drabeto.pojo;

/**
 * Reply to check_trip; method is payment_trip while a finished trip is unpaid.
 */
public class CheckTripHader extends Header {
    private CheckTripData data;

    public CheckTripData getData() {
        return data;
    }
}
