package com.tellerel.sdk2.beans;

/**
 * Answer of adding a small account; the caller reads the code, 200 when it was added.
 */
public class SmallAdd {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
