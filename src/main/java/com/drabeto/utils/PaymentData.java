/*
 * Mutable holder pairing an authorization value with a payment id through plain getters and
 * setters; both fields start null.
 */
package com.drabeto.utils;

public class PaymentData {

    String Authorization;
    String paymentId;

    public String getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(String authorization) {
        Authorization = authorization;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
