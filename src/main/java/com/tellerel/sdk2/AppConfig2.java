/*
 * Static fields shared by the whole channel SDK, with no locking. init must set them before any
 * request, and logOut clears the token and smallAccount together.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.LoginBean;

/**
 * The channel's settings and session. KyzhLib sets them: the app id and keys from its init
 * arguments, the member id and register report delay from the host's config, the token and small
 * account from the login answer.
 */
public class AppConfig2 {

    /**
     * Sent as appid in every role, order and state request.
     */
    public static String appId;
    /** Signs account requests and is the AES key of every request body. */
    public static String loginKey;
    /** Signs pay orders. */
    public static String payKey;
    public static String memberId;
    /** Seconds between a registration and its report to the ad-conversion SDK. */
    public static int registerReportDelay;
    /** The logged-in account; null when logged out. */
    public static LoginBean.Data smallAccount;
    /** The session token; null when logged out. */
    public static String token;
}
