/*
 * Runs the sub-account flow: it posts list, register and login requests through the shared
 * SendHttp and BuildParameters singletons and maps each JSON reply with Gson into a mapper. The
 * two login paths send their request on the shared single-thread executor and handle the reply on
 * the UI thread. On status 1 they write the returned user id and account into the shared user info
 * and then show the ad notice. The upper LoginSuccess callback fires only once that notice's close
 * callback runs. Registration rejects an empty nickname locally, and any non-1 server status shows
 * a NoticeDialog with the returned message.
 */
package com.example.universalsdk.SubAccountSystem.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 子账号控制器
 */
public class SubAccountSystemController {

    /***
     *  显示广告通知弹窗
     *  CommonCallback : 回调执行逻辑
     */
    public void showAdNotice(Context context,CommonCallback closeCallback){
        // 获取广告通知类型
        int noticeType = CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_type();
        // Type 1 shows the dialog on every call, and type 2 shows it at most once per calendar
        // day. Any other value skips the dialog and fires the close callback at once, so a caller
        // waiting on that callback still continues.
        switch (noticeType){
            case 1:
                break;
            case 2:
                // A day-level string in the device's default time zone; only equality with the
                // saved string matters, so the time of day never affects the check.
                String nowDayStr = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                Log.v("universalNotice", nowDayStr+":"+SaveInfoUtils.getInstance().getAdNoticeDay());
                // Today's notice was already shown, so the close callback fires immediately in
                // place of the dialog and the login flow still completes.
                if(SaveInfoUtils.getInstance().getAdNoticeDay().equals(nowDayStr)){
                    closeCallback.callback("","");
                    return;
                }
                // The day is saved before the dialog appears, so a second call on the same day
                // skips it even if the first dialog was never closed.
                SaveInfoUtils.getInstance().setAdNoticeDay(nowDayStr);
                break;
            default:
                closeCallback.callback("","");
                return;
        }
        // 类型1 和类型2 自定义窗口显示
        View dialogView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","universal_ad_notice_dialog"),null);
        // After show() further down, the window is sized to 1.2 times the SDK's stored width,
        // truncated to int (500 gives 600), and to the stored height unchanged.
        CommonDialog commonDialog = new CommonDialog(context,dialogView,false,false);
        // 监听关闭按钮
        ImageView closeBtn = dialogView.findViewById(MResource.getIdByName(context,"id","ad_notice_close_btn"));closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss; in both login paths it reports login success
                // upward, so closing this dialog is what finishes the login.
                closeCallback.callback("","");
                commonDialog.dismiss();
            }
        });
        // 显示公告图片
        ImageView linkImage = dialogView.findViewById(MResource.getIdByName(context,"id","ad_image"));
        // The image is downloaded on a plain background thread, and the dialog is shown without
        // waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoadUrlBitMap loadUrlBitMap = new LoadUrlBitMap();
                // The image URL is read from the init data each time the dialog is built, not
                // cached here.
                Bitmap bitmap  = loadUrlBitMap.getHttpBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_image_url());
                // 主线程更新UI
                Activity activity = (Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext();
                // Views may be touched only on the UI thread, so the result is posted through the
                // SDK's stored context, which must be an Activity for this cast.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linkImage.setImageBitmap(bitmap);
                        // 监听广告图片点击事件
                        linkImage.setOnClickListener(new View.OnClickListener() {
                            // This listener is attached only after the download returns, so taps
                            // on the image before then do nothing.
                            @Override
                            public void onClick(View view) {
                                // Any exception while opening the link, such as no app able to
                                // handle the URL, is ignored and the dialog stays open.
                                try{
                                    Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(CommonStatus.getInstance().getSdkResources().getInitMapper().getSdk_notice_link_url()));
                                    context.startActivity(intent);
                                }catch (Exception e){}
                            }
                        });
                    }
                });
            }
        }).start();
        // 显示弹窗
        commonDialog.show();
        // 设置弹窗大小
        commonDialog.getWindow().setLayout( Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*1.2).intValue(), CommonStatus.getInstance().getSdkResources().getUniversalHeight());
    }

    /***
     * 发送获取主账号下子账号列表
     */
    public SubAccountListMapper sendGetSubAccountList(String pid){
        // 发送请求获取主账号下子账号列表
        JSONObject childListResult = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_list"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                // The only parameter is pid; this call returns only after the post completes, so
                // callers should keep it off the UI thread.
                put("pid",pid);
            }
        }));
        // The whole reply is mapped into SubAccountListMapper; JSON fields that have no matching
        // mapper field are ignored.
        return new Gson().fromJson(childListResult.toString(), SubAccountListMapper.class);
    }

    /***
     * 发送注册子账号
     */
    private BaseMapper sendRegisterSubAccount(String nickName,String pid){
        // 发送注册子账号请求
        JSONObject registerResult = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_register"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("nickname",nickName);
                // The nickname and pid are the only fields this request adds before
                // BuildParameters builds the final parameters.
                put("pid",pid);
            }
        }));
        // Callers read only the status and return message from this BaseMapper.
        return new Gson().fromJson(registerResult.toString(), BaseMapper.class);
    }

    /***
     * 发送子账号登录
     */
    private ChildLoginMapper sendChildLogin(String user_id,String token){
        // 发送子账号登录请求
        JSONObject childLoginResult = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_login"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                // Both the user id and the token are sent, and the server's reply supplies the id
                // and account that are then stored.
                put("user_id", user_id);
                put("token",token);
            }
        }));
        return new Gson().fromJson(childLoginResult.toString(), ChildLoginMapper.class);
    }

    /***
     *  子账号登录逻辑
     */
    public void startChildLoginLogic(String user_id, String token, Activity context){
        // 在线程中发送登录请求
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the shared single-thread executor, so requests queued by this controller
                // are sent one at a time in submission order.
                ChildLoginMapper childLoginMapper = sendChildLogin(user_id, token);
                // With no activity passed, the reply is dropped: the user info is not updated and
                // no dialog or callback follows.
                if(context !=null){
                    // 主线程显示结果
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //子账号登录失败
                           if(childLoginMapper.getStatus()!=1){
                               // Only a status of exactly 1 counts as success; otherwise the
                               // server's message is shown and this activity stays open.
                               NoticeDialog.getInstance().showDialog(context,childLoginMapper.getReturn_msg(),null);
                               return;
                           }
                           // 子账号登录成功
                           context.finish();
                           // 根据响应数据修改用户信息
                           CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                           // The shared user info already points at the sub-account before the
                           // notice appears, so it is current when LoginSuccess fires.
                           CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());
                            // 执行子账号登录成功回调 显示广告通知
                           showAdNotice(CommonStatus.getInstance().getSdkResources().getUniversalContext(), new CommonCallback() {
                               // Reports the token passed into this method unchanged, while the
                               // account and user id come from the login reply.
                               @Override
                               public void callback(String data, String msg) {
                                   // 回调上层登录成功消息
                                   CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(),token,childLoginMapper.getUser_id());
                               }
                           });
                        }
                    });
                }
            }
        });
    }

    /***
     *  注册子账号逻辑
     */
    public void startRegisterSubAccountLogic(String nickName, String pid, Context context, CommonCallback callback){
        // 判断昵称是否合法
        if(nickName.isEmpty()){
            // An empty nickname gets the placeEnterSubAccountName prompt and no request is sent; a
            // null nickname throws here instead.
            NoticeDialog.getInstance().showDialog(context,context.getResources().getString(MResource.getIdByName(context,"string","placeEnterSubAccountName")),null);
            return;
        }
        // 在线程中发送注册请求
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The reply is handled on context's UI thread, so context must be an Activity for
                // the cast below. Success calls callback with two empty strings.
                BaseMapper baseMapper= sendRegisterSubAccount(nickName,pid);
                // 主线程显示结果
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //子账号注册失败
                        if(baseMapper.getStatus()!=1){
                            NoticeDialog.getInstance().showDialog(context,baseMapper.getReturn_msg(),null);
                            return;
                        }
                        // 执行子账号注册成功回调
                        callback.callback("","");
                    }
                });
            }
        });
    }

    /***
     * 默认子账号登录逻辑
     */
    public void startDefaultSubAccountLoginLogic(String user_id){
        // Unlike startChildLoginLogic, no activity is passed in or finished here: the token comes
        // from the stored user status and results go to the SDK's stored context.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The stored token is read once here when the request is sent and again when
                // LoginSuccess is reported.
                ChildLoginMapper childLoginMapper = sendChildLogin(user_id, CommonStatus.getInstance().getUserStatus().getUserToken());
                // 主线程显示结果
                Activity context = (Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //子账号登录失败
                        if(childLoginMapper.getStatus()!=1){
                            NoticeDialog.getInstance().showDialog(CommonStatus.getInstance().getSdkResources().getUniversalContext(),childLoginMapper.getReturn_msg(),null);
                            return;
                        }
                        // 子账号登录成功
                        // 根据响应数据修改用户信息
                        CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                        CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());
                        // 执行子账号登录成功回调 显示广告通知
                        showAdNotice(CommonStatus.getInstance().getSdkResources().getUniversalContext(), new CommonCallback() {
                            // Reached after the ad notice closes or is skipped, so the upper
                            // callback sees the sub-account's account and user id already stored.
                            @Override
                            public void callback(String data, String msg) {
                                // 回调上层登录成功消息
                                CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(),CommonStatus.getInstance().getUserStatus().getUserToken(),childLoginMapper.getUser_id());
                            }
                        });
                    }
                });
            }
        });
    }
}
