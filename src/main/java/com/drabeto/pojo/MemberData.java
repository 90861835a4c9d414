/*
 * Holds a member's name, email, phone and image as strings, with read-only getters over the reply
 * keys.
 */
package com.drabeto.pojo;

/**
 * A member's profile from member_details.
 */
public class MemberData {
    private String name;
    private String email;
    private String phoneno;
    private String profile_image;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneno() {
        return phoneno;
    }

    public String getProfileImage() {
        return profile_image;
    }
}
