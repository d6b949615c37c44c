package com.tellerel.sdk2.beans;

/**
 * Answer of the user name request: a free user name to register.
 */
public class UserName {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
