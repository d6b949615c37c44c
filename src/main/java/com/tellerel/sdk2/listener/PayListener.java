/*
 * Two-way callback where both the success and the error branch carry a message string.
 */
package com.tellerel.sdk2.listener;

/**
 * Told whether a payment was made.
 */
public interface PayListener {
    void success(String msg);

    void error(String msg);
}
