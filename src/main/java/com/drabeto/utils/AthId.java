package com.drabeto.utils;

/**
 * Holds the PayPal access token text.
 */
public class AthId {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
