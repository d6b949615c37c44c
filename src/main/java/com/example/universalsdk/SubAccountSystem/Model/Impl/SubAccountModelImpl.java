/*
 * Implements SubAccountModel with the same three sub-account requests the controller sends: child
 * list, child registration and child login. Each method builds its parameters with
 * BuildParameters, posts them to the URL found under a route key in SendHttp's URL map, and maps
 * the JSON reply with Gson. The class keeps no state. Every call blocks until the reply is back,
 * so callers should run it off the UI thread.
 */
package com.example.universalsdk.SubAccountSystem.Model.Impl;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.SubAccountSystem.Model.SubAccountModel;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class SubAccountModelImpl implements SubAccountModel {

    @Override
    public SubAccountListMapper getSubAccountListMapper(String pid) {
        // The child list is requested by pid alone, under the "user/child_list" route key.
        JSONObject childListResult = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_list"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("pid",pid);
            }
        }));
        return new Gson().fromJson(childListResult.toString(), SubAccountListMapper.class);
    }

    @Override
    public BaseMapper getRegisterSubAccountMapper(String nickName, String pid) {
        JSONObject registerResult = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_register"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("nickname",nickName);
                // Registration sends the nickname with the pid; the reply is read only as a status
                // and return message.
                put("pid",pid);
            }
        }));
        return new Gson().fromJson(registerResult.toString(), BaseMapper.class);
    }

    @Override
    public ChildLoginMapper getChildLoginMapper(String user_id, String token) {
        JSONObject childLoginResult = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_login"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("user_id", user_id);
                // Login sends the user id and token, and the reply carries the logged-in account
                // and user id.
                put("token",token);
            }
        }));
        return new Gson().fromJson(childLoginResult.toString(), ChildLoginMapper.class);
    }
}
