/*
 * Stand-in for the analytics SDK's game module (UMGameAgent), which no registry serves. Not the
 * real code: it logs each call and keeps it in `reported`, in the order made.
 */
package com.umeng.analytics.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
    public static final List<String> reported = new ArrayList<>();

    private static void report(String event) {
        Log.v("UMGameAgent", event);
        reported.add(event);
    }

    /** A payment of money that bought coin game coins, from the given payment source. */
    public static void pay(double money, double coin, int source) {
        report("pay money=" + money + " coin=" + coin + " source=" + source);
    }

    /** A purchase of virtualAmount game currency for currencyAmount, through the given channel. */
    public static void exchange(double currencyAmount, String currencyType, double virtualAmount, int channel, String orderId) {
        report("exchange amount=" + currencyAmount + " type=" + currencyType + " virtual=" + virtualAmount
                + " channel=" + channel + " order=" + orderId);
    }
}
