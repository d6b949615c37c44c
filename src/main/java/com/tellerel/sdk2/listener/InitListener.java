/*
 * Two-way callback with no payload on either branch, not even on error.
 */
package com.tellerel.sdk2.listener;

/**
 * Told whether the channel SDK's init succeeded.
 */
public interface InitListener {
    void success();

    void error();
}
