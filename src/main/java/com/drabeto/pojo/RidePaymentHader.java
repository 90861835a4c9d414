package com.drabeto.pojo;

/**
 * Reply to ride_payment.
 */
public class RidePaymentHader extends Header {
}
