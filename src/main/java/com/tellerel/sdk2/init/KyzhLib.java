/*
 * The entry point the channel plug-in calls; it keeps its state in static fields and in
 * AppConfig2. init must run first, because it stores the keys and config and fetches the SDK uid
 * that startLogin needs. Every server call here goes through post, which encrypts the JSON of the
 * fields, sends it with the token on a RequestTask thread and parses the answer on the main
 * thread, so role-report and pay callbacks arrive on the main thread. Pay chains two posts, order
 * creation and order state, around a WebView dialog.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quicksdk.utility.AppConfig;
import com.tellerel.sdk2.ApiUrls;
import com.tellerel.sdk2.AppConfig2;
import com.tellerel.sdk2.HttpClient;
import com.tellerel.sdk2.LoginUtils;
import com.tellerel.sdk2.RequestTask;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.SDKUID;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the channel SDK: init, login, logout, role report and pay.
 */
public class KyzhLib {

    public static Activity act;

    /** Issued by the server for this device at init; the quick login logs in with it. */
    private static String sdkUid;
    /**
     * Set by setChangeAmountListener and null until then; logOut tells it first.
     */
    private static LogoutListener changeAmountListener;
    // Kept for the channel's own screens (float-window logout button, cancel account, switch small
    // account), which raise them; those screens are not part of this project.
    private static LogoutListener logoutBtnListener;
    private static GuestLoginListener logoffAmountListener;
    private static AccountListener changeSmallListener;

    /**
     * Keeps the app id and keys, takes the member id and register report delay from the host's
     * config, then gets the SDK uid. The two switches are taken as the plug-in passes them; no
     * caller tells what they choose, and nothing here depends on them.
     */
    public static void init(Activity activity, String appId, String loginKey, String payKey,
                            boolean switchOne, boolean switchTwo, final InitListener listener) {
        act = activity;
        AppConfig2.appId = appId;
        AppConfig2.loginKey = loginKey;
        AppConfig2.payKey = payKey;
        AppConfig2.memberId = AppConfig.getInstance().getConfigValue("MEMBER_ID");
        // A null or non-numeric REGISTER_REPORT_DELAY makes parseInt throw NumberFormatException
        // here, before the uid request and without calling the listener; "3" gives 3.
        AppConfig2.registerReportDelay = Integer.parseInt(AppConfig.getInstance().getConfigValue("REGISTER_REPORT_DELAY"));
        // Runs asynchronously and init returns at once; sdkUid stays null until listener.success,
        // so startLogin must wait for it.
        LoginUtils.SDKLogin(new RequestListener<SDKUID>() {
            @Override
            public void onSuccess(SDKUID data) {
                sdkUid = data.getData().getUid();
                listener.success();
            }

            @Override
            public void error(String msg) {
                LogU.getInstance("KyzhLib").e("init failed: " + msg);
                listener.error();
            }
        });
    }

    /**
     * Quick login with the SDK uid; the answer's token and account become the session.
     */
    public static void startLogin(final AccountListener listener) {
        // Sends whatever sdkUid holds, which is null if init has not yet succeeded.
        LoginUtils.FastLogin(sdkUid, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                // The session is set before the listener runs, so requests the listener starts
                // already carry the token.
                AppConfig2.token = data.getToken();
                AppConfig2.smallAccount = data;
                listener.success(data.getUid(), data.getToken());
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Ends the session, tells the change-account listener, then the given one.
     */
    public static void logOut(LogoutListener listener) {
        // Works only locally, with no server request; both session fields clear before any
        // listener runs, so a listener that posts sends an empty token.
        AppConfig2.token = null;
        AppConfig2.smallAccount = null;
        // The order is fixed: the change-account listener first, then the caller's, which must not
        // be null.
        if (changeAmountListener != null) {
            changeAmountListener.success();
        }
        listener.success();
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAmountListener = listener;
    }

    public static void LogoffAmount(GuestLoginListener listener) {
        logoffAmountListener = listener;
    }

    public static void setChangeSmallListener(AccountListener listener) {
        changeSmallListener = listener;
    }

    public static void setLogoutBtnListener(LogoutListener listener) {
        logoutBtnListener = listener;
    }

    /**
     * Reports the role to the channel server under the session token.
     */
    public static void pushRoleInfo(String roleName, String roleId, String roleLevel, String rolePower,
                                    String serverId, String serverName, int type, final GuestLoginListener listener) {
        // All role fields go into the encrypted JSON; type stays an int, so Gson writes 1, not
        // "1".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appid", AppConfig2.appId);
        map.put("role_name", roleName);
        map.put("role_id", roleId);
        map.put("role_level", roleLevel);
        map.put("role_power", rolePower);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("type", type);
        map.put("time", RequestUtils.getTime());
        post(ApiUrls.roleInfoPath, map, new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                listener.success();
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Creates the order at the channel server and shows its pay page in a dialog; when the dialog
     * is closed, asks the server for the order's state: paid gives success, anything else error.
     */
    public static void startPayWeb(final Activity activity, String cpOrderId, String serverId, String money,
                                   String roleId, String characterName, String serverName, String roleName,
                                   String roleLevel, String productName, String productNumber,
                                   final PayListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appid", AppConfig2.appId);
        map.put("cp_order_id", cpOrderId);
        map.put("server_id", serverId);
        map.put("money", money);
        map.put("role_id", roleId);
        map.put("character_name", characterName);
        map.put("server_name", serverName);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("product_name", productName);
        map.put("product_number", productNumber);
        map.put("time", RequestUtils.getTime());
        // The sign is computed from payKey, cpOrderId, money and appid, in that order; the other
        // fields are not passed to it.
        map.put("sign", RequestUtils.sign(AppConfig2.payKey, cpOrderId, money, AppConfig2.appId));
        post(ApiUrls.createOrderPath, map, new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                // If data, order_id or pay_url is missing, the call throws inside onSuccess;
                // post's onTaskResult catches that and calls listener.error with its fixed prefix
                // and the exception's message.
                JsonObject data = answer.getAsJsonObject("data");
                final String orderId = data.get("order_id").getAsString();
                // post delivers results on the main thread, which creating a WebView and a Dialog
                // requires.
                WebView webView = new WebView(activity);
                // Setting a WebViewClient keeps the pay page's links loading inside this WebView
                // rather than in an outside browser.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(data.get("pay_url").getAsString());
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(webView);
                // Every way of closing the dialog, including the back key, starts the state query,
                // so a result is reported once per shown dialog whether or not the user paid.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        queryOrder(orderId, listener);
                    }
                });
                dialog.show();
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Asks once, with no retry; any state other than "paid", say "unpaid", goes to listener.error
     * as the message, so a payment the server has not yet marked paid is reported as an error.
     */
    private static void queryOrder(final String orderId, final PayListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appid", AppConfig2.appId);
        map.put("order_id", orderId);
        post(ApiUrls.orderStatePath, map, new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject answer) {
                String state = answer.getAsJsonObject("data").get("state").getAsString();
                if ("paid".equals(state)) {
                    listener.success(orderId);
                } else {
                    listener.error(state);
                }
            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    /**
     * Posts the fields, AES-encoded, with the session token; code 200 gives the answer, any other
     * code its message.
     */
    private static void post(final String path, final Map<String, Object> fields, final RequestListener<JsonObject> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {
            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskPrepare(int taskId, Object param) {
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
            }

            @Override
            public Object runTask(int taskId, Object param) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // Null before login or after logOut; HttpClient then sends the field empty.
                    params.put("token", AppConfig2.token);
                    // The fields are serialized as one JSON object and encrypted as a whole, so
                    // only token and value travel as form fields.
                    params.put("value", RequestUtils.aesEcb(new Gson().toJson(fields)));
                    return HttpClient.request(ApiUrls.baseUrl + path, params);
                } catch (Exception e) {
                    LogU.getInstance("NET").e("request failed: " + e);
                    // Gson parses "" to null, so answer.get then throws in onTaskResult and a
                    // network failure reaches listener.error as that parse failure, not as the IO
                    // error.
                    return "";
                }
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    JsonObject answer = new Gson().fromJson(result.toString(), JsonObject.class);
                    // A body that is not JSON with a numeric code, such as an HTML page, throws
                    // into the catch; a JSON answer with code 401 passes its message to error.
                    if (answer.get("code").getAsInt() == 200) {
                        listener.onSuccess(answer);
                    } else {
                        listener.error(answer.get("message").getAsString());
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by the listener's own onSuccess, which then
                    // reports error as well.
                    listener.error("解析异常: " + e.getMessage());
                }
            }
        });
        task.execute();
    }
}
