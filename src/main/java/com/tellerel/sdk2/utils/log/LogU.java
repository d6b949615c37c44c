/*
 * Thin wrapper over android.util.Log; each getInstance call makes a new logger bound to one tag.
 */
package com.tellerel.sdk2.utils.log;

import android.util.Log;

/**
 * Writes to the Android log under a tag.
 */
public class LogU {

    private final String tag;

    private LogU(String tag) {
        this.tag = tag;
    }

    public static LogU getInstance(String tag) {
        return new LogU(tag);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
