package com.drabeto.pojo;

/**
 * Reply to logout.
 */
public class LogoutHader extends Header {
}
