/*
 * Initializes the channel library, registers the listeners through which it pushes logout,
 * account-switch and floating-window events, and handles the game's exit request. init calls
 * KyzhLib.init with APPID, LOGIN_KEY and PAY_KEY from AppConfig. It then connects those listeners
 * to UserAdapter's logout and switch-account reporters. The static suppressChangeAmountCallback
 * flag is shared with UserAdapter.logout. Both exit and that logout set it before KyzhLib.logOut
 * and clear it in each callback and in their catch block, so the change-amount listener does not
 * also report the logout they start. Results reach QuickSDK's init and exit notifiers through the
 * reporting methods below.
 */
package com.quicksdk.apiadapter.xingdun;

import android.app.Activity;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    private static String tag = ActivityAdapter.tag;
    /**
     * Constant value returned by isShowExitDialog.
     */
    private final boolean channelHasExitDialog = false;
    /**
     * Set only by the init success callback. Once it is true, later init calls skip the library
     * and report success at once.
     */
    private boolean inited = false;

    /**
     * Set while an active logout or exit is running; setChangeAmountListener
     * callbacks are ignored during that time.
     */
    static volatile boolean suppressChangeAmountCallback = false;

    public boolean isInited() {
        return inited;
    }

    @Override
    public String getSdkSubVersion() {
        return "7";
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.9";
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    @Override
    public void init(final Activity activity) {
        Log.d(tag, "init");
        // A repeat call after a successful init reports success without calling KyzhLib.init
        // again. A call made while the first init is still pending passes this check because the
        // flag is not yet set.
        if (inited) {
            Log.d(tag, "already inited, skip KyzhLib.init()");
            initSuccessed();
            return;
        }
        try {
            // The config values are read from AppConfig on each call and passed to the library as
            // they are.
            KyzhLib.init(activity,
                    AppConfig.getInstance().getConfigValue("APPID"),
                    AppConfig.getInstance().getConfigValue("LOGIN_KEY"),
                    AppConfig.getInstance().getConfigValue("PAY_KEY"),
                    true, true, new InitListener() {
                @Override
                public void success() {
                    // The notifier hears of success before inited is set, so code run inside
                    // onSuccess still sees isInited return false.
                    initSuccessed();
                    inited = true;
                }

                @Override
                public void error() {
                    // The library's error callback carries no message, so the failure is reported
                    // with an empty string.
                    initFailed("");
                }
            });

            // Register listeners for channel SDK notifications
            KyzhLib.setChangeAmountListener(new LogoutListener() {
                @Override
                public void success() {
                    // While exit or UserAdapter.logout waits on KyzhLib.logOut, this returns early
                    // so that UserAdapter.logoutSuccessed or logoutFailed does not also run for a
                    // logout the game started.
                    if (suppressChangeAmountCallback) {
                        Log.d(tag, "setChangeAmountListener.success suppressed (active logout/exit)");
                        return;
                    }
                    // Outside such a call, a change-amount event clears the stored user and tells
                    // the logout notifier.
                    UserAdapter.getInstance().logoutSuccessed();
                }

                @Override
                public void error(String error) {
                    if (suppressChangeAmountCallback) {
                        Log.d(tag, "setChangeAmountListener.error suppressed: " + error);
                        return;
                    }
                    UserAdapter.getInstance().logoutFailed(error);
                }
            });

            // LogoffAmount events do not check the suppress flag. They report logout success or
            // failure directly.
            KyzhLib.LogoffAmount(new GuestLoginListener() {
                @Override
                public void success() {
                    Log.d(tag, "LogoffAmount success");
                    UserAdapter.getInstance().logoutSuccessed();
                }

                @Override
                public void error(String error) {
                    UserAdapter.getInstance().logoutFailed(error);
                }
            });

            KyzhLib.setChangeSmallListener(new AccountListener() {
                @Override
                public void success(String userId, String msg) {
                    // The switch uses the activity captured by init. The library message is passed
                    // as the token and the user name is left empty.
                    UserAdapter.getInstance().switchAccountSuccessed(activity, userId, "", msg);
                }

                @Override
                public void error(String error) {
                    UserAdapter.getInstance().switchAccountFailed(error);
                }
            });

            KyzhLib.setLogoutBtnListener(new LogoutListener() {
                @Override
                public void success() {
                    // Only logs; the logout notification is sent through setChangeAmountListener.
                    Log.d(tag, "悬浮窗登出按钮被点击 (notification handled via setChangeAmountListener)");
                }

                @Override
                public void error(String msg) {
                    Log.d(tag, "setLogoutBtnListener error: " + msg);
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        try {
            // Ignore setChangeAmountListener callbacks until logOut reports back.
            suppressChangeAmountCallback = true;
            KyzhLib.logOut(new LogoutListener() {
                @Override
                public void success() {
                    // The flag is cleared before exit is reported, so change-amount events are
                    // handled again afterwards.
                    suppressChangeAmountCallback = false;
                    exitSuccessed();
                }

                @Override
                public void error(String error) {
                    suppressChangeAmountCallback = false;
                    exitFailed(error);
                }
            });
        } catch (Exception e) {
            // The flag is cleared here as well, because after a throw from logOut the callbacks
            // may never run to clear it.
            suppressChangeAmountCallback = false;
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void initFailed(Throwable e) {
        Log.e(tag, "init failed");
        // The stack trace is logged. The notifier gets getMessage, or an empty string when e is
        // null.
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(e == null ? "" : e.getMessage(), "");
        }
    }

    public void initFailed(String msg) {
        Log.e(tag, "init failed:" + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // A null message is sent as an empty string. The second argument is always empty.
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(Throwable e) {
        Log.e(tag, "exit failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            // Same null handling as initFailed, sent to the exit notifier.
            QuickSDK.getInstance().getExitNotifier().onFailed(e == null ? "" : e.getMessage(), "");
        }
    }

    public void exitFailed(String error) {
        Log.e(tag, "exit failed: " + error);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    /**
     * Writes the full stack trace of e to the log under the shared tag. A null e is ignored.
     */
    public static void printThrowableInfo(Throwable e) {
        if (e == null) return;
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        Log.e(tag, stringWriter.toString());
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The JVM creates the single instance once, when getInstance first loads this holder class.
     */
    private static class AdapterHolder {
        private static final SdkAdapter adapter = new SdkAdapter();
    }
}
