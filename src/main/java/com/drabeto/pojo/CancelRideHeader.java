package com.drabeto.pojo;

/**
 * Reply to cancel_trip.
 */
public class CancelRideHeader extends Header {
}
