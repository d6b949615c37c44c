/*
 * Runs login, logout and role reporting against the channel library and keeps the current user for
 * QuickSDK. Login and account-switch successes build a UserInfo and pass it to Connect.login with
 * the matching notifier, and logout success clears it. The hasReportedEnter flag is reset on each
 * login, switch and logout, and it decides the type number sent with each role report. logout sets
 * SdkAdapter.suppressChangeAmountCallback around KyzhLib.logOut so that the change-amount listener
 * registered in SdkAdapter.init does not report the same logout. SdkAdapter's listeners in turn
 * call the switch and logout reporters here.
 */
package com.quicksdk.apiadapter.xingdun;

import android.app.Activity;
import android.util.Log;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.tag;
    /**
     * Records whether a type 1 role report has been sent for the current user.
     */
    private boolean hasReportedEnter = false;

    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        try {
            // The activity is stored in the library's static act field before startLogin runs.
            KyzhLib.act = activity;
            KyzhLib.startLogin(new AccountListener() {
                @Override
                public void success(String userId, String msg) {
                    // The library message is passed as the token and the user name is left empty.
                    loginSuccessed(activity, userId, "", msg);
                }

                @Override
                public void error(String error) {
                    loginFailed(error);
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    public void silenceLogin(final Activity activity) throws IllegalArgumentException {
        // Runs the same flow as login.
        login(activity);
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        try {
            // Ignore setChangeAmountListener callbacks until logOut reports back.
            SdkAdapter.suppressChangeAmountCallback = true;
            KyzhLib.logOut(new LogoutListener() {
                @Override
                public void success() {
                    // Each path clears the flag before reporting, so later change-amount events
                    // are handled again.
                    SdkAdapter.suppressChangeAmountCallback = false;
                    logoutSuccessed();
                }

                @Override
                public void error(String error) {
                    SdkAdapter.suppressChangeAmountCallback = false;
                    logoutFailed(error);
                }
            });
        } catch (Exception e) {
            // The flag is cleared here too, because after a throw from logOut the callbacks may
            // never run to clear it.
            SdkAdapter.suppressChangeAmountCallback = false;
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isLoginEnter) {
        Log.d(tag, "setGameRoleInfo");
        // Role data is stored through CheckGameRoleInfo, and its getters supply the values sent
        // below.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
        String gameRoleName = CheckGameRoleInfo.getGameRoleName();
        String gameRoleID = CheckGameRoleInfo.getGameRoleID();
        String gameRoleLevel = CheckGameRoleInfo.getGameRoleLevel();
        String gameRolePower = CheckGameRoleInfo.getGameRolePower();
        String serverID = CheckGameRoleInfo.getServerID();
        String serverName = CheckGameRoleInfo.getServerName();
        // type 1 is reported only once per login, later reports use 2
        int type;
        // A login-enter call sends 0 and leaves the flag alone. After a reset, the first other
        // call sends 1 and sets the flag, and each later one sends 2 until a login, switch or
        // logout resets it. E.g. calls with isLoginEnter true, false, false send 0, 1, 2.
        if (isLoginEnter) {
            type = 0;
        } else if (!hasReportedEnter) {
            type = 1;
            hasReportedEnter = true;
        } else {
            type = 2;
        }
        // The outcome of the report is only logged. No notifier is told.
        KyzhLib.pushRoleInfo(gameRoleName, gameRoleID, gameRoleLevel, gameRolePower, serverID, serverName, type, new GuestLoginListener() {
            @Override
            public void success() {
                Log.d(tag, "setGameRoleInfo successed, type=" + type);
            }

            @Override
            public void error(String error) {
                Log.d(tag, "setGameRoleInfo failed: " + error);
            }
        });
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        // Null before the first login and after logout success.
        return userInfo;
    }

    public void loginSuccessed(Activity activity, String userId, String userName, String token) {
        Log.d(tag, "login successed");
        // Resetting the flag lets the next role report that is not a login enter send type 1 for
        // the new user.
        hasReportedEnter = false;
        userInfo = new UserInfo();
        userInfo.setUID(userId);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Reporting to the login notifier is left to Connect.login, which receives it here
        // together with the new UserInfo.
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getLoginNotifier());
    }

    public void loginFailed(Throwable e) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            // The stack trace is logged first. The notifier gets getMessage, or an empty string
            // when e is null.
            QuickSDK.getInstance().getLoginNotifier().onFailed(e == null ? "" : e.getMessage(), "");
        }
    }

    public void loginFailed(String error) {
        Log.e(tag, "login failed content：" + error);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void switchAccountSuccessed(Activity activity, String userId, String userName, String token) {
        Log.d(tag, "switchAccount successed");
        hasReportedEnter = false;
        userInfo = new UserInfo();
        userInfo.setUID(userId);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // Same steps as loginSuccessed, but Connect receives the switch-account notifier.
        Connect.getInstance().login(activity, userInfo,
                QuickSDK.getInstance().getSwitchAccountNotifier());
    }

    public void switchAccountFailed(String error) {
        Log.e(tag, "switchAccount failed content：" + error);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        // Clearing userInfo makes getUserInfo return null until the next login or switch succeeds.
        userInfo = null;
        hasReportedEnter = false;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable e) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            // Same null handling as loginFailed, sent to the logout notifier.
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e == null ? "" : e.getMessage(), "");
        }
    }

    public void logoutFailed(String error) {
        Log.e(tag, "logout failed content：" + error);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(error == null ? "" : error, "");
        }
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The JVM creates the single instance once, when getInstance first loads this holder class.
     */
    private static class AdapterHolder {
        private static final UserAdapter adapter = new UserAdapter();
    }
}
