package com.drabeto.pojo;

/**
 * A free driver near the member.
 */
public class NearFreeDriverData {
    private String id;
    private String lattitude;
    private String longitude;

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
