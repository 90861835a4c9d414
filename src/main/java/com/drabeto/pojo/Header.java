package com.drabeto.pojo;

/**
 * The reply every service.php method sends: sucess is "1" or "0", msg the server's text, method the method answered.
 */
public class Header {
    private String sucess;
    private String msg;
    private String method;

    public String getSucess() {
        return sucess;
    }

    public String getMsg() {
        return msg;
    }

    public String getMethod() {
        return method;
    }
}
