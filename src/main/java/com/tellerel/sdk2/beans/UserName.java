/*
 * Adds a nested data object holding one user name to the shared code and message.
 */
package com.tellerel.sdk2.beans;

/**
 * Answer of the user name request: a free user name to register.
 */
public class UserName extends BaseBean {

    private Data data;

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
