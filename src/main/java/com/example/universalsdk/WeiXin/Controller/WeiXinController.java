/*
 * Static fields hold the WeChat settings the rest of the SDK fills in. initWeiXin registers with
 * the WeChat Open SDK under weiXinAppId as it stands when called, so that field must be assigned
 * first; the registration result is only logged.
 */
package com.example.universalsdk.WeiXin.Controller;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat: whether its corner shows, the app id from the init answer, and the app's registration.
 */
public class WeiXinController {
    public static boolean isShowCorner = false;
    public static String weiXinAppId = "";

    public void initWeiXin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, weiXinAppId, true);
        boolean registered = api.registerApp(weiXinAppId);
        Log.v("yzh", "WeChat registerApp " + weiXinAppId + ": " + registered);
    }
}
