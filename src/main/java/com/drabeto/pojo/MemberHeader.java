/*
 * Adds the member profile to the common reply fields.
 */
package com.drabeto.pojo;

/**
 * Reply to member_details.
 */
public class MemberHeader extends Header {
    private MemberData data;

    public MemberData getData() {
        return data;
    }
}
