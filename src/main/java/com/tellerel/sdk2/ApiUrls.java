/*
 * Constants for the channel server; each path is appended to baseUrl as is, so baseUrl keeps its
 * trailing slash and the paths start without one.
 */
package com.tellerel.sdk2;

/**
 * The channel server's address and its request paths.
 */
public class ApiUrls {

    public static final String baseUrl = "http://channel-sdk.example/";

    public static final String sdkUidPath = "api/sdk/uid";
    public static final String fastLoginPath = "api/user/fast_login";
    public static final String usernameLoginPath = "api/user/login";
    public static final String usernameRegisterPath = "api/user/register";
    public static final String phoneRegisterPath = "api/user/phone_register";
    public static final String userNamePath = "api/user/username";
    public static final String smallAddPath = "api/small/add";
    /**
     * KyzhLib posts role reports, order creation and order state queries to these three paths.
     */
    public static final String roleInfoPath = "api/role/report";
    public static final String createOrderPath = "api/pay/create";
    public static final String orderStatePath = "api/pay/state";
}
