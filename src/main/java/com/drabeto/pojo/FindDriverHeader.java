package com.drabeto.pojo;

/**
 * Reply to find_driver.
 */
public class FindDriverHeader extends Header {
}
