/*
 * Adds the signed-in member to the common reply fields.
 */
package com.drabeto.pojo;

/**
 * Reply to member_login.
 */
public class LoginHeader extends Header {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
