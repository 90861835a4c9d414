package com.drabeto.pojo;

/**
 * Reply to card_details: the card on file, masked.
 */
public class GetCreditcardDetailsHader extends Header {
    private Carddetails carddetails;

    public Carddetails getCarddetails() {
        return carddetails;
    }

    public static class Carddetails {
        private String masked_number;

        public String getMaskedNumber() {
            return masked_number;
        }
    }
}
