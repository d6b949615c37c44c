/*
 * Two-way callback in which only the error branch passes a message string.
 */
package com.tellerel.sdk2.listener;

/**
 * Told the end of a logout (or another account event without data).
 */
public interface LogoutListener {
    void success();

    void error(String error);
}
