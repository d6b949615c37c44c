/*
 * Base of every channel answer: the read-only code and message that all answers share.
 */
package com.tellerel.sdk2.beans;

/**
 * The channel server's answer: code 200 is success, message tells why otherwise.
 */
public class BaseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
