package com.drabeto.pojo;

/**
 * Reply to forgot_password.
 */
public class ForgotPassHeader extends Header {
}
