/*
 * Carries one card's member id, number, expiry and CVV as plain strings, filled through setters
 * before the card is sent.
 */
package com.drabeto.pojo;

/**
 * A card as AddCardfrag sends it to addnewcard.
 */
public class CardPojo {
    private String member_id;
    /**
     * No format is checked here, so any text set for number, expiry or CVV is carried exactly as
     * given.
     */
    private String cardNumber;
    private String expiryDate;
    private String cvvNumber;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCvvNumber() {
        return cvvNumber;
    }

    public void setCvvNumber(String cvvNumber) {
        this.cvvNumber = cvvNumber;
    }
}
