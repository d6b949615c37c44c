/*
 * Runs SDK start-up. On the calling thread, startUniversalSDKInit stores the context, sizes the
 * SDK UI from the screen, loads server URLs and puts the device id and packaging parameters into
 * BuildParameters' local map. It then moves the network work to CommonStatus' single-thread
 * executor. There it may resolve a channel id, posts the init request and applies its settings:
 * logo, float button and WeChat. It also reads a share user id from the clipboard and sends
 * activation until it is accepted. Finally it either calls the success callback or opens
 * UniversalActivity for an update prompt. State is shared through the CommonStatus, SendHttp,
 * BuildParameters and SaveInfoUtils singletons. readUrl must run before either request, since both
 * look up their URL in SendHttp's map.
 */
package com.example.universalsdk.init.Controller;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.Float.FloatWindowUtils;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.UserInfoManager.UserInfoManager;
import com.example.universalsdk.Utils.cpInfo.FileUtil;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;
import com.example.universalsdk.init.Mapper.InitMapper;
import com.example.universalsdk.init.Utils.DeviceInfo;
import com.google.gson.Gson;
import com.kwai.monitor.payload.TurboHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitController {
    //激活请求
    private BaseMapper sendActiveRequest(){
        // Posts the host app's version code, uuid, device user name and system version to the
        // "active" URL. On any failure json stays an empty object, so Gson returns a BaseMapper
        // with default field values instead of null.
        final DeviceInfo deviceInfo = new DeviceInfo();
        JSONObject json = new JSONObject();
        try {
            //网络请求
            json = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("active"),
                    //需要的信息
                    BuildParameters.getInstance().startBuild(
                            new HashMap<String, String>() {{
                                // getPackageInfo can throw NameNotFoundException inside the
                                // anonymous map's initializer. That exception escapes the
                                // constructor and is caught below.
                                put("version_game", String.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageManager().getPackageInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageName(), 0).versionCode));
                                put("uuid", deviceInfo.getUUID());
                                put("device_user_name", deviceInfo.getDeviceUserName());
                                put("version", deviceInfo.getSystemVersion());
                            }}
                    ));
        } catch (Exception e) {
            Log.v("yzh", e.getMessage());
        }
        //gson解析
        return new Gson().fromJson(json.toString(), BaseMapper.class);
    }
    //获取粘贴板信息发送分享
    private void getClipboardContentForShare(final Context context){
       ((Activity)context).runOnUiThread(new Runnable() {
           @Override
           public void run() {
               // Reads only the first item of the primary clip. Text that is not a JSON object, an
               // empty clip or an item without text throws and is swallowed, so the share user id
               // stays unchanged.
               try {
                   // 获取剪贴板内容
                   ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                   if (cmb != null) {
                       ClipData data = cmb.getPrimaryClip();
                       if (data != null) {
                           ClipData.Item item = data.getItemAt(0);
                           if (item != null) {
                               String clipboard_str = item.getText().toString();
                               if (clipboard_str != null) {
                                   Log.v("yzh", "粘贴板信息:"+clipboard_str);
                                   // Raw HashMap parsing turns JSON numbers into Double.
                                   HashMap<String,Object> map = new Gson().fromJson(clipboard_str,HashMap.class);
                                   if (map.containsKey("user_id")){
                                       // A numeric id therefore becomes a decimal string, for
                                       // example {"user_id":123} is stored as "123.0".
                                       CommonStatus.getInstance().getUserStatus().setShareUserId(map.get("user_id").toString());
                                   }
                               }
                           }
                       }
                   }
               } catch (Exception e) {
               }
           }
       });
    }
    //获取屏幕信息
    private void setScreenInfo(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        //以dp为单位
        int dp_widthPixels = (int) (widthPixels / density);
        int dp_heightPixels = (int) (heightPixels / density);
        if (dp_heightPixels > dp_widthPixels) {
            CommonStatus.getInstance().getSdkResources().setVertical(true);
            //竖屏
            if (dp_heightPixels / 2 > dp_widthPixels) {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().doToPx(dp_widthPixels * 0.85));
            } else {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().doToPx(dp_heightPixels / 2 * 0.85));
            }
            // In portrait the panel is 0.846 of the width, and its height is 0.97 of that: 360 dp
            // gives about 304.6 x 295.4 dp before doToPx.
            CommonStatus.getInstance().getSdkResources().setUniversalWidth(CommonStatus.getInstance().getSdkResources().doToPx(dp_widthPixels * 0.846));
            CommonStatus.getInstance().getSdkResources().setUniversalHeight(CommonStatus.getInstance().getSdkResources().doToPx(dp_widthPixels * 0.846 * 0.97));
        } else {
            //横屏
            if (dp_widthPixels / 2 > dp_heightPixels) {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().doToPx(dp_heightPixels * 0.85));
            } else {
                CommonStatus.getInstance().getSdkResources().setUniversalFloat(CommonStatus.getInstance().getSdkResources().doToPx(dp_widthPixels / 2 * 0.85));
            }
            // In landscape the panel is sized from the height: 360 dp gives a height of 295.2 dp
            // and a width of about 305.5 dp.
            CommonStatus.getInstance().getSdkResources().setUniversalHeight(CommonStatus.getInstance().getSdkResources().doToPx(dp_heightPixels * 0.82));
            CommonStatus.getInstance().getSdkResources().setUniversalWidth(CommonStatus.getInstance().getSdkResources().doToPx(dp_heightPixels * 0.82 * 1.035));
        }
    }

    //读取URL信息
    private void readUrl(Context context){
        StringBuilder sb=new StringBuilder();
        AssetManager am=context.getAssets();
        // Lines of the universalSDKURL.json asset are concatenated without separators. An
        // IOException leaves sb empty, so getMap returns an empty map.
        try (BufferedReader br=new BufferedReader(new InputStreamReader(am.open("universalSDKURL.json")))) {
            String temp;
            while ((temp=br.readLine())!=null){
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("yzh", e.getMessage());
        }
        HashMap<String,String> map=getMap(sb.toString());
        // The file must contain an isDebug string. Only the exact value "false" selects the
        // production hosts.
        if (map.get("isDebug").equals("false")){
            // Production primary and backup domains are built from GameStatus.app_id, so app_id
            // must be set before init. Both keys override any same-named entries read from the
            // file.
            map.put("domain","https://sdk"+ CommonStatus.getInstance().getGameStatus().app_id+".primary.example/sdk.php/");
            map.put("subDomain","https://sdk"+ CommonStatus.getInstance().getGameStatus().app_id+".backup.example/sdk.php/");
        }else {
            // Any isDebug value other than "false" turns on debug mode and points both domains at
            // the fixed debug host.
            CommonStatus.getInstance().setDebugMode(true);
            map.put("domain","http://sdk-debug.example/sdk.php/");
            map.put("subDomain","http://sdk-debug.example/sdk.php/");
        }
        // Replaces SendHttp's URL map, where sendActiveRequest and getInitRequest look up "active"
        // and "init".
        SendHttp.getInstance().setUrlMap(map);
    }

    //解析URL信息
    private HashMap<String,String> getMap(String json){
        HashMap<String,String> map=new HashMap<>();
        try {
            // Values are cast to String, so a number or boolean throws ClassCastException. The
            // catch then returns only the keys copied before it, in the JSONObject's key order.
            JSONObject jsonObject=new JSONObject(json);
            Iterator iterator=jsonObject.keys();
            while (iterator.hasNext()){
               String key= (String) iterator.next();
               String value= (String) jsonObject.get(key);
               map.put(key,value);
            }
        }catch (Exception e){
        }
        return map;
    }

    //获取DeviceId()
    private static String getDeviceId(Context context) {
        //取出缓存
        String deviceId = SaveInfoUtils.getInstance().getDeviceId();
        //存在取出
        if (deviceId != null)
            return deviceId;
        //没有读取手机状态权限时使用ANDROID_ID
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // A cached id is returned first, so the steps below run only until a value is cached.
            // Without READ_PHONE_STATE the ANDROID_ID is used and cached.
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            SaveInfoUtils.getInstance().setDeviceId(androidId);
            return androidId;
        }

        TelephonyManager telecomManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId may throw, for example a SecurityException. This is swallowed and falls
            // through to ANDROID_ID.
            deviceId = telecomManager.getDeviceId();
        } catch (Exception e) {

        }
        //读不到设备号时使用ANDROID_ID
        if (deviceId == null) {
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Caches whichever id was found, even if it is null.
        SaveInfoUtils.getInstance().setDeviceId(deviceId);
        return deviceId;
    }
    //获取mch文本参数
    private void getMchProperties(){
        // Copies only the non-empty values from FileUtil into the shared request parameters, so
        // any earlier entries stay for empty fields. promote_id set here can later be replaced by
        // getHumeInfo on the worker thread.
        HashMap<String,String> map= BuildParameters.getInstance().getLocalMap();
        FileUtil fileUtil=new FileUtil();
        String gameAppID= fileUtil.getGameAppid();
        String gameID= fileUtil.getGameId();
        String gameName= fileUtil.getGameName();
        String promoteAccount=fileUtil.getPromoteAccount();
        String promoteId=fileUtil.getPromoteId();
        if (!TextUtils.isEmpty(gameAppID)){
            map.put("game_appid",gameAppID);
        }
        if (!TextUtils.isEmpty(gameID)){
            map.put("game_id",gameID);
        }
        if (!TextUtils.isEmpty(gameName)){
            map.put("game_name",gameName);
        }
        if (!TextUtils.isEmpty(promoteAccount)){
            map.put("promote_account",promoteAccount);
        }
        if (!TextUtils.isEmpty(promoteId)){
            map.put("promote_id",promoteId);
        }
    }
    //初始化请求
    private InitMapper getInitRequest() {
        // As in sendActiveRequest, a failed request leaves an empty object. The resulting
        // InitMapper then has only default field values.
        JSONObject json = new JSONObject();
        try {
            json = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("init"),
                    BuildParameters.getInstance().startBuild(
                            new HashMap<String, String>() {{
                                put("version", String.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageManager().getPackageInfo(CommonStatus.getInstance().getSdkResources().getUniversalContext().getPackageName(), 0).versionCode));
                            }}
                    ));
        } catch (Exception e) {
        }
        return new Gson().fromJson(json.toString(),InitMapper.class);
    }

    /**
     * Both channel sources write to the same saved slot, Hume first and then Turbo, so a non-empty
     * Turbo id wins when both exist. Whatever value the slot holds afterwards replaces promote_id
     * in the request parameters.
     */
    private void getHumeInfo(Context context) {
        //hume id

        String humeChannelID = HumeSDK.getChannel(context);
        Log.v("wanNeng", "getHumeChannelID:" +humeChannelID);
        if (!TextUtils.isEmpty(humeChannelID)){
            SaveInfoUtils.getInstance().setHumeChannelId(humeChannelID);
        }
        //turbo id
        String turboChannelID = TurboHelper.getChannel(context);
        if (!TextUtils.isEmpty(turboChannelID)){
            SaveInfoUtils.getInstance().setHumeChannelId(turboChannelID);
        }

        String localHumeChannelID = SaveInfoUtils.getInstance().getHumeChannelId();
        Log.v("wanNeng", "localHumeChannelID:"+localHumeChannelID);
        if (!TextUtils.isEmpty(localHumeChannelID)){
            BuildParameters.getInstance().getLocalMap().put("promote_id",localHumeChannelID);
        }
    }

    //开始UniversalSDK初始化
    public void startUniversalSDKInit(final Context context, final CommonCallback successCallback, final CommonCallback failCallback){
        //保存上下文
        CommonStatus.getInstance().getSdkResources().setUniversalContext(context);
        //设置屏幕信息
        setScreenInfo(context);
        //读取本地配置文件的URL信息
        readUrl(context);
        //获取设备Device
        BuildParameters.getInstance().getLocalMap().put("device", getDeviceId(context));
        //读取mch文本参数
        getMchProperties();

        // The network work runs off the calling thread. The single-thread executor runs queued
        // init tasks one at a time in submission order.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the exact text "true" in channel_config.xml enables channel lookup. A
                // missing file yields null, which counts as disabled.
                String idstatus=getIsHumeId(context);
                if(idstatus!=null&&idstatus.equals("true")){
                    //开启hume id
                    Log.v("yzh","open hume id");
                    //获取hume id
                    getHumeInfo(context);
                }else{
                    //关闭hume id
                    Log.v("yzh","close hume id");
                }

                //初始化
                UserInfoManager.getInstance().init(context);
                //初始化请求
                final InitMapper initRequest = getInitRequest();
                // Any status other than 1, including a failed request, reports getReturn_msg to
                // failCallback and ends init here.
                if (initRequest.getStatus()!=1) {
                    failCallback.callback(initRequest.getReturn_msg(),"");
                    return;
                }
                CommonStatus.getInstance().getSdkResources().setInitMapper(initRequest);
                LoadUrlBitMap loadUrlBitMap=new LoadUrlBitMap();
                // The mapper is stored before its logo bitmap is fetched. Since it is the same
                // object, the bitmap appears on the stored mapper once this download returns.
                initRequest.setHttpBitmap(loadUrlBitMap.getHttpBitmap(initRequest.getLogo()));
                //浮标相关初始化
                FloatViewManager.floatPercent = initRequest.getIcon_place();
                // The float window is created only if none exists yet, so repeated init does not
                // add a second one.
                if (CommonStatus.getInstance().getSdkResources().getFloatView() == null) {
                    FloatWindowUtils.getInstance().initDebugPanelFloatWindow(CommonStatus.getInstance().getSdkResources().getUniversalContext());
                }
                //监听微信是否显示
                if (initRequest.getActivity_swith()==0){
                    WeiXinController.isShowCorner=false;
                }else if (initRequest.getActivity_swith()==1){
                    WeiXinController.isShowCorner=true;
                }
                //微信相关初始化
                if (!initRequest.getAppid().isEmpty()){
                    WeiXinController.weiXinAppId = initRequest.getAppid();
                    new WeiXinController().initWeiXin(context);
                }
                //分享相关
                getClipboardContentForShare(context);
                // Activation is sent until the server accepts it, which marks the device active.
                // Init goes on whatever its result.
                if (!SaveInfoUtils.getInstance().isActive() && InitController.this.sendActiveRequest().getStatus() == 1) {
                    SaveInfoUtils.getInstance().setActive(true);
                }
                // A version_code of 0 means no update page, and success is reported at once.
                // Otherwise successCallback is handed to UniversalActivity to be called from
                // there.
                if (initRequest.getVersion_code()==0) {
                    successCallback.callback("","");
                    return;
                }
                UniversalActivity.cancelUpdateCallback = successCallback;
                CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.UpdatePage);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                        intent.putExtra("url", initRequest.getVersion_url());
                        intent.putExtra("content", initRequest.getVersion_content());
                        intent.putExtra("title", initRequest.getVersion_title());
                        // A version_code of 1 marks the update as forced. Any other non-zero value
                        // is sent as optional.
                        if (initRequest.getVersion_code() == 1) {
                            intent.putExtra("isForce", "1");
                        } else {
                            intent.putExtra("isForce", "0");
                        }
                        CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
                    }
                });
            }
        });
    }
    //是否启动hume id
    public String getIsHumeId(Context context) {
        String channel_id = null;
        // Scans the whole channel_config.xml asset. If several Channel_WanNengHume elements exist,
        // the text of the last one wins. An I/O or parse error returns null.
        try (InputStream stream = context.getAssets().open("channel_config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("Channel_WanNengHume")) {
                        channel_id = parser.nextText();
                    }
                }

                // nextText leaves the parser on the element's END_TAG, so next() moves past it to
                // the following event.
                type = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
        return channel_id;
    }
}
