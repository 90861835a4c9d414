package com.drabeto.pojo;

/**
 * Reply to driver_rating.
 */
public class DriverRatingData extends Header {
}
