/*
 * Adds the newly registered member to the common reply fields.
 */
package com.drabeto.pojo;

/**
 * Reply to signup.php.
 */
public class RegistrationHeader extends Header {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
