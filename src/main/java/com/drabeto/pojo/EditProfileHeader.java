/*
 * Adds the updated member to the common reply fields.
 */
package com.drabeto.pojo;

/**
 * Reply to edit_profile.php.
 */
public class EditProfileHeader extends Header {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
