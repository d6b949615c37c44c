/*
 * Stand-in for the ad-attribution SDK that reads a channel id written into the installed APK. Not
 * the real code: a build made here carries no such channel, so it answers none ("").
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
