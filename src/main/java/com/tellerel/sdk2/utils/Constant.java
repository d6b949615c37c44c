package com.tellerel.sdk2.utils;

import java.util.UUID;

/**
 * Constants of the channel SDK.
 */
public class Constant {

    /** This run's random string; the server issues one SDK uid per random string. */
    public static final String RAND_STR = UUID.randomUUID().toString().replace("-", "");
}
