/*
 * Adds the account data to the shared code and message; after a quick login, KyzhLib keeps this
 * data as the session.
 */
package com.tellerel.sdk2.beans;

/**
 * Answer of a login or registration.
 */
public class LoginBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The logged-in account.
     */
    public static class Data {
        private String uid;
        private String username;
        /**
         * Stored as AppConfig2.token and sent with each later request.
         */
        private String token;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }
    }
}
