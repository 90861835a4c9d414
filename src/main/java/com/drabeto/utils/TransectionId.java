/*
 * Mutable holder for a single trasId string, null until set.
 */
package com.drabeto.utils;

public class TransectionId {

    String trasId;

    public String getTrasId() {
        return trasId;
    }

    public void setTrasId(String trasId) {
        this.trasId = trasId;
    }
}
