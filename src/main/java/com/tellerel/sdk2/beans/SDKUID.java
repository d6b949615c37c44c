/*
 * Wraps the issued uid in a nested data object; KyzhLib.init keeps that uid for the quick login.
 */
package com.tellerel.sdk2.beans;

/**
 * Answer of the SDK uid request: the uid the server issued for this device's random string.
 */
public class SDKUID extends BaseBean {

    private Data data;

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
