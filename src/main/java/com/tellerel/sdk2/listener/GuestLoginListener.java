/*
 * Two-way callback: success takes no arguments, and error carries the failure's text.
 */
package com.tellerel.sdk2.listener;

/**
 * Told the end of a request that returns no data.
 */
public interface GuestLoginListener {
    void success();

    void error(String error);
}
