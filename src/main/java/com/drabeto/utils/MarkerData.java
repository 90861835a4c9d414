package com.drabeto.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place on the map with its address, pin and kind ("PICK UP" or "DROP OFF"), stored as JSON.
 */
public class MarkerData {
    LatLng latLng;
    String address;
    int icon;
    String type;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }
}
