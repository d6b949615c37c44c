/*
 * Sends game analytics events through the Umeng SDK, and every public method does nothing while
 * the static appKey is empty. When the class loads, a static initializer reads
 * /META-INF/mch.properties from the classpath, parses it as JSON and copies UMeng_AppKey into
 * appKey, so the key is already settled before any instance method runs. Pre-init, init and the
 * login, payment and exchange reports are separate calls that share only that key.
 */
package com.example.universalsdk.YouMengSDK;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YouMengSDK {

    /**
     * Set once by the static initializer. It stays empty when the resource is missing, is not a
     * JSON object or has no UMeng_AppKey. Being public and non-final, it can also be assigned from
     * outside before the methods are called.
     */
    public static String appKey = "";

    //预初始化
    public void YouMengPrInit(Context context) {
        //友盟打点
        Log.v("youMeng", "appKey" + appKey);
        if (!TextUtils.isEmpty(appKey)) {
            // Uses the fixed channel "default" here and in YouMengInit, so both steps report the
            // same channel.
            UMConfigure.preInit(context, appKey, "default");
            //设置debug模式
            UMConfigure.setLogEnabled(true);
            UMConfigure.setProcessEvent(true);//支持多进程打点
        }
    }

    //初始化
    public void YouMengInit(Context context) {
        if (!TextUtils.isEmpty(appKey)) {
            // Device type phone, with an empty string as the last argument.
            UMConfigure.init(context, appKey, "default", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    //传参：订单号 用户id 物品 金额
    public void YouMengSubmitPaymentInfo(Context context, String orderID, String userId, String itemName, String money) {
        if (!TextUtils.isEmpty(appKey)) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", userId);
            map.put("orderid", orderID);
            map.put("item", itemName);
            // The pattern matches the first dot and everything after it, so "12.50" becomes "12"
            // and "100" is unchanged. A null money throws before the event is sent.
            String pattern = "[.](.*)";
            money = money.replaceAll(pattern,"");//去掉小数点及之后的部分
            map.put("amount", money);
            // Uses the same four keys as UMengSubmitStartPay, under a different event id.
            MobclickAgent.onEvent(context, "__finish_payment", map);
        }
    }
    //充值，传入金额、元宝数和支付单号
    public void YouMengSubmitExchangeInfo(double money, double gbCount, String orderID) {
        if (!TextUtils.isEmpty(appKey)) {
            // The same amount is reported twice, once as a pay and once as an exchange carrying
            // orderID. The integer arguments are fixed constants.
            UMGameAgent.pay(money, gbCount, 2);
            UMGameAgent.exchange(money, "", gbCount, 9, orderID);
            Log.v("yzh", "发送订单2");
        }
    }

    //登陆的时候发送信息，传入用户id
    public void YouMengSubmitLogin(Context context, String userId) {
        if (!TextUtils.isEmpty(appKey)) {
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("userid", userId);
            MobclickAgent.onEvent(context, "__login", loginMap);
        }
    }

    //发送支付请求，传入支付号，用户id，物品名称，金额
    public void UMengSubmitStartPay(Context context, String orderID, String userId, String itemName, String money) {
        if (!TextUtils.isEmpty(appKey)) {
            Map<String, String> payMap = new HashMap<>();
            payMap.put("userid", userId);
            payMap.put("orderid", orderID);
            payMap.put("item", itemName);
            String pattern = "[.](.*)";
            money = money.replaceAll(pattern,"");//去掉小数点及之后的部分
            payMap.put("amount", money);
            MobclickAgent.onEvent(context, "__submit_payment", payMap);
        }
    }




    /**
     * Joins the resource's lines with "\n". Any failure is swallowed, including a missing
     * resource, where the null stream makes the reader constructor throw. The result is then the
     * empty string.
     */
    private static String getAutoGenerationInfo() {
        InputStream is = null;
        String autoGenerationInfo = "";
        StringBuilder sb = new StringBuilder();
        try {
            is = YouMengSDK.class.getResourceAsStream("/META-INF/mch.properties");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            autoGenerationInfo = sb.toString();
        } catch (Exception e) {
        } finally {
            // The stream is only closed if getResourceAsStream returned one.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.v("yzh", e.getMessage());
                    Log.v("yzh", e.getLocalizedMessage());
                }
            }
        }
        return autoGenerationInfo;
    }

    static {
        try {
            String autoGenerationInfo = getAutoGenerationInfo();
            Log.v("yzh", autoGenerationInfo);
            if (!TextUtils.isEmpty(autoGenerationInfo)) {
                // The resource must hold a JSON object despite its .properties name. A parse
                // failure is swallowed below and leaves appKey empty.
                JSONObject json = new JSONObject(autoGenerationInfo);
                if (json.has("UMeng_AppKey")) {
                    appKey = json.getString("UMeng_AppKey");
                }
                Log.v("youMeng", "appKey" + appKey);
            }
        } catch (Exception e) {
        }
    }
}
