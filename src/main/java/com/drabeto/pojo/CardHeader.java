package com.drabeto.pojo;

/**
 * Reply to addnewcard: the member with the token of the new card.
 */
public class CardHeader extends Header {
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
