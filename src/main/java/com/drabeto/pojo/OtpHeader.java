/*
 * Adds the verified member to the common reply fields.
 */
package com.drabeto.pojo;

/**
 * Reply to otp_verification.
 */
public class OtpHeader extends Header {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
