/*
 * Receives a login's outcome: the account's data on success, or an error text.
 */
package com.tellerel.sdk2.listener;

/**
 * Told a logged-in account: its user id and, as msg, its token.
 */
public interface AccountListener {
    void success(String userId, String msg);

    void error(String error);
}
