package com.drabeto.pojo;

/**
 * Reply to unaccepted_ride.
 */
public class UnacceptedRideHader extends Header {
}
