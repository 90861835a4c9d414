package com.drabeto.pojo;

/**
 * Reply to cash_payment.
 */
public class CashPaymentHader extends Header {
}
