package com.tellerel.sdk2.beans;

/**
 * Answer of the SDK uid request: the uid the server issued for this device's random string.
 */
public class SDKUID {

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
        private String uid;

        public String getUid() {
            return uid;
        }
    }
}
