package com.drabeto.pojo;

/**
 * Reply to the member position update.
 */
public class LatLanUpdateHader extends Header {
}
