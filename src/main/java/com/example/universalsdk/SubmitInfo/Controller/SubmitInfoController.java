/*
 * Reports a player's role and server details to the server under the update_user_play route and
 * turns the reply into a success or failure callback. The post runs synchronously inside
 * startSubmitInfo on the caller's thread, so both callbacks also run on that thread, not on the UI
 * thread.
 */
package com.example.universalsdk.SubmitInfo.Controller;

import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class SubmitInfoController {
    /***
     * 同步发送提交数据消息
     */
    private BaseMapper sendSubmitInfo(String type, String user_id, String role_id, String role_name, String role_level, String server_id, String server_name){
        // All seven values are sent as strings exactly as given, including the role level, and
        // none is checked here.
        JSONObject result = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("update_user_play"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                //类型 + 用户id + 角色id + 角色名 + 角色等级 + 游戏服id + 游戏服名称
                put("type",type);
                put("user_id",user_id);
                put("role_id",role_id);
                put("role_name",role_name);
                put("role_level",role_level);
                put("server_id",server_id);
                put("server_name",server_name);
            }
        }));
        return new Gson().fromJson(result.toString(), BaseMapper.class);
    }

    /***
     *  提交游戏信息
     *
     */
    public void startSubmitInfo(String type, String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, CommonCallback success,CommonCallback failure){
        //  发送提交游戏信息请求
        BaseMapper baseMapper = this.sendSubmitInfo(type,user_id,role_id,role_name,role_level,server_id,server_name);
        // 状态不为1 说明提交游戏信息 上传失败
        if(baseMapper.getStatus()!=1){
            // Only a status of exactly 1 counts as success. Failure gets the server's message as
            // its first argument and an empty second one, and success gets two empty strings.
            failure.callback(baseMapper.getReturn_msg(),"");
            return;
        }
        success.callback("","");
    }
}
