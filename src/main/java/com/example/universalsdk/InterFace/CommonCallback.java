/*
 * Success and failure each get their own instance, as InitController's callers show.
 */
package com.example.universalsdk.InterFace;

/**
 * Result of an SDK task: data and a message.
 */
public interface CommonCallback {
    void callback(String data, String msg);
}
