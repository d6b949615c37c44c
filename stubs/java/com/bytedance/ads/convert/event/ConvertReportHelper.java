// Stand-in for the ad-conversion SDK (not the real code): only the member the channel SDK calls.
package com.bytedance.ads.convert.event;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Logs each reported event and keeps it, as "register:<name>:<success>", in a list a test can read. */
public class ConvertReportHelper {
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onEventRegister(String name, boolean success) {
        Log.d("ConvertReportHelper", "register " + name + " " + success);
        events.add("register:" + name + ":" + success);
    }
}
