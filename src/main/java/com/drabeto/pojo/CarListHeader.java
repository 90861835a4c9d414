/*
 * Adds the list of car types to the common reply status, message and method.
 */
package com.drabeto.pojo;

import java.util.List;

/**
 * Reply to car_type_list.
 */
public class CarListHeader extends Header {
    private List<CarListData> data;

    public List<CarListData> getData() {
        return data;
    }
}
