/*
 * Wraps two server calls for password recovery: looking up an account and submitting a new
 * password. Each call builds a string map, passes it through BuildParameters, posts it
 * synchronously via SendHttp to a URL looked up by key, and parses the JSON reply with Gson.
 * Callers therefore run these methods off the UI thread.
 */
package com.example.universalsdk.User.ForgetPass.Controller;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPassController {
    public UserInfoMapper getUserInfo(String account){
        // The one input is sent under both user_id and account.
        JSONObject jsonObject= SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user_info"), BuildParameters.getInstance().startBuild(new HashMap<String,String>(){{
            put("type","1");
            put("user_id",account);
            put("account",account);
        }}));
        return new Gson().fromJson(jsonObject.toString(),UserInfoMapper.class);
    }
    public BaseMapper sendForgetPass(String user_id,String phone,String code,String password){
        JSONObject jsonObject=SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("forget_password"), BuildParameters.getInstance().startBuild(new HashMap<String,String>(){{
            put("password",password);
            put("phone",phone);
            put("code",code);
            put("user_id",user_id);
        }}));
        return new Gson().fromJson(jsonObject.toString(),BaseMapper.class);
    }
}
