/*
 * Adds the list of nearby free drivers to the common reply fields.
 */
package com.drabeto.pojo;

import java.util.List;

/**
 * Reply to near_free_driver.
 */
public class NearFreeDriverHeader extends Header {
    private List<NearFreeDriverData> data;

    public List<NearFreeDriverData> getData() {
        return data;
    }
}
