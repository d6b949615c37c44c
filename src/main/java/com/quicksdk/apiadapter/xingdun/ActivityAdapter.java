/*
 * Only a shared log tag, which stays mutable because it is not final.
 */
package com.quicksdk.apiadapter.xingdun;

/**
 * Holds the log tag the plug-in's adapters share.
 */
public class ActivityAdapter {

    public static String tag = "channel.xingdun";
}
