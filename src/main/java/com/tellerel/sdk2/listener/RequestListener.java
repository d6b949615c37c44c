/*
 * Generic two-way callback whose type parameter fixes what onSuccess receives.
 */
package com.tellerel.sdk2.listener;

/**
 * Told the parsed answer of a request to the channel server, or the server's message on a refusal.
 */
public interface RequestListener<T> {
    void onSuccess(T data);

    void error(String msg);
}
