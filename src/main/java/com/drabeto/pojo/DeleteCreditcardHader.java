package com.drabeto.pojo;

/**
 * Reply to delete_card.
 */
public class DeleteCreditcardHader extends Header {
}
