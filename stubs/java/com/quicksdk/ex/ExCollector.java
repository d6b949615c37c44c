// Stand-in for the host framework of the channel plug-in (not the real code): only the members the plug-in calls.
package com.quicksdk.ex;

import android.util.Log;

/** Collects the errors the plug-in catches; this stand-in writes them to the log. */
public class ExCollector {
    public static void reportError(Throwable e, ExNode node) {
        Log.e("ExCollector", "error at " + node, e);
    }
}
