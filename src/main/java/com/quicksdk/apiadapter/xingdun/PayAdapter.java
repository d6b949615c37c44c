/*
 * Connects a platform order to the channel library's web payment and sends the result back to the
 * QuickSDK pay notifier. pay stores the order ID and OrderInfo in instance fields, loads role data
 * through CheckGameRoleInfo, and builds the string arguments for KyzhLib.startPayWeb. It passes a
 * listener whose success and error callbacks call paySuccessed and payFailed. Those reporting
 * methods read the stored OrderInfo, so they reach the notifier only after pay has stored an
 * order. One shared instance comes from getInstance, so a second pay call overwrites the fields
 * that callbacks of an earlier call read.
 */
package com.quicksdk.apiadapter.xingdun;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.PayListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter {

    private String tag = ActivityAdapter.tag;

    private OrderInfo orderInfo;
    private String orderID;

    @Override
    public void pay(Activity activity, String orderID, String productName, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(tag, "pay");
        // A null order is reported at once, but payFailed notifies only when the orderInfo field
        // already holds an order, because this call returns before storing one.
        if (orderInfo == null) {
            Log.e(tag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }

        // The fields are set before the library call so that getOrderId and the listener callbacks
        // read this order's values.
        this.orderID = orderID;
        this.orderInfo = orderInfo;

        try {
            // Role data is stored through CheckGameRoleInfo first, and its getters then supply the
            // server and role values read below.
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

            // Uses the order ID passed to pay, or the order's CP order ID when that ID is null or
            // empty.
            String cpOrderId = getOrderId();
            String serverId = CheckGameRoleInfo.getServerID();
            String charId = CheckGameRoleInfo.getGameRoleID();
            String money = String.valueOf(orderInfo.getAmount());
            String characterName = CheckGameRoleInfo.getGameRoleName();
            String chaSerName = CheckGameRoleInfo.getServerName();
            // characterName and gameRoleName both come from getGameRoleName, so the two name
            // arguments carry the same value.
            String gameRoleName = CheckGameRoleInfo.getGameRoleName();
            String lv = CheckGameRoleInfo.getGameRoleLevel();

            String rawName = orderInfo.getGoodsName();
            // A null or empty goods name is replaced by a fixed default label.
            String productNameParam = TextUtils.isEmpty(rawName) ? "充值" : rawName;
            int rawCount = orderInfo.getCount();
            // A count of zero or below becomes 1, e.g. count 0 sends "1" and count 3 sends "3".
            String productNumber = String.valueOf(rawCount > 0 ? rawCount : 1);

            Log.d(tag, "pay: cpOrderId=" + cpOrderId
                    + " amount=" + money
                    + " serverId=" + serverId
                    + " charId=" + charId
                    + " productName=" + productNameParam
                    + " productNumber=" + productNumber);

            // The argument order must match the library's parameter list. The listener forwards
            // success to paySuccessed and errors, with the library's message, to payFailed.
            KyzhLib.startPayWeb(activity,
                    cpOrderId,
                    serverId,
                    money,
                    charId,
                    characterName,
                    chaSerName,
                    gameRoleName,
                    lv,
                    productNameParam,
                    productNumber,
                    new PayListener() {
                @Override
                public void success(String msg) {
                    paySuccessed();
                }

                @Override
                public void error(String msg) {
                    payFailed(msg);
                }
            });
        } catch (Exception e) {
            // Exceptions are recorded with ExCollector under the PAY node and then reported to the
            // notifier as a failure.
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
    }

    @Override
    public String getPayParams() {
        return null;
    }

    /**
     * Puts the count in front of the goods name unless the count is 1, e.g. count 3 and name Gem
     * gives "3Gem" and count 1 gives "Gem". It reads the order stored by pay.
     */
    public String getGoodsDes() {
        return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + orderInfo.getGoodsName();
    }

    public String getOrderId() {
        if (TextUtils.isEmpty(orderID)) {
            return orderInfo.getCpOrderID();
        }
        return orderID;
    }

    /**
     * Joins the channel type and product code from AppConfig onto a fixed callback base with
     * slashes.
     */
    public String getCallbackURL() {
        return "http://callback.sdk.quicksdk.net/callback/"
                + AppConfig.getInstance().getChannelType()
                + "/"
                + AppConfig.getInstance().getProductCode();
    }

    public void paySuccessed() {
        Log.d(tag, "pay success");
        // Reports the stored order ID, the CP order ID and the order's extras. Nothing is sent
        // when there is no notifier or no stored order.
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    public void payFailed(Throwable e) {
        Log.e(tag, "pay failed");
        // The stack trace is logged first. The notifier gets getMessage, or an empty string when e
        // is null.
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e == null ? "" : e.getMessage(), "");
        }
    }

    public void payFailed(String error) {
        Log.e(tag, "pay failed: " + error);
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), error == null ? "" : error, "");
        }
    }

    public void payCanceled() {
        Log.d(tag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null && orderInfo != null) {
            // Reports a cancel keyed by the CP order ID, under the same notifier and order checks
            // as the other reporters.
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The JVM creates the single instance once, when getInstance first loads this holder class.
     */
    private static class AdapterHolder {
        private static final PayAdapter adapter = new PayAdapter();
    }
}
