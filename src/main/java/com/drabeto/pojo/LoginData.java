/*
 * Holds the member's account fields from the server as strings. Most are read-only, while the
 * token and the Braintree id can be replaced after the reply is read.
 */
package com.drabeto.pojo;

/**
 * The signed-in member as the server sends it; stored as JSON under "stored_user".
 */
public class LoginData {
    private String id;
    private String name;
    private String email;
    private String phoneno;
    private String profile_image;
    /**
     * A string as the server sends it, not a boolean, so compare its text.
     */
    private String isVerify;
    private String cancel_amount;
    private String tokenID;
    private String brainTreeId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profile_image;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public String getCancel_amount() {
        return cancel_amount;
    }

    public String getTokenID() {
        return tokenID;
    }

    /**
     * tokenID and brainTreeId are the only fields with setters; every other field keeps the
     * server's value.
     */
    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public void setBrainTreeId(String brainTreeId) {
        this.brainTreeId = brainTreeId;
    }
}
