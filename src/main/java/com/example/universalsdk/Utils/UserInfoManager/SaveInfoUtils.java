/*
 * Reads and writes SDK data in the private "universalSDK" shared preferences, fetched anew on each
 * call from the context that CommonStatus holds, so that context must be set before any method
 * here runs. The setters use apply, which updates the in-memory values at once and writes to disk
 * later. The accounts are stored as one Gson JSON array under a single key: getUserInfoList parses
 * it, and removeUserInfo rewrites the whole list.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the SDK keeps on the device, in the shared preferences of the SDK's context: the device id,
 * whether the device is activated, the hume channel id, the day the ad notice was last shown and
 * the saved accounts (a JSON list).
 */
public class SaveInfoUtils {
    private static final SaveInfoUtils instance = new SaveInfoUtils();

    public static SaveInfoUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return CommonStatus.getInstance().getSdkResources().getUniversalContext()
                .getSharedPreferences("universalSDK", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        // Gives null until setDeviceId has run, unlike the string getters below, which default to
        // "".
        return preferences().getString("deviceId", null);
    }

    public void setDeviceId(String deviceId) {
        preferences().edit().putString("deviceId", deviceId).apply();
    }

    public boolean isActive() {
        return preferences().getBoolean("active", false);
    }

    public void setActive(boolean active) {
        preferences().edit().putBoolean("active", active).apply();
    }

    public String getHumeChannelId() {
        return preferences().getString("humeChannelId", "");
    }

    public void setHumeChannelId(String humeChannelId) {
        preferences().edit().putString("humeChannelId", humeChannelId).apply();
    }

    public String getAdNoticeDay() {
        return preferences().getString("adNoticeDay", "");
    }

    public void setAdNoticeDay(String day) {
        preferences().edit().putString("adNoticeDay", day).apply();
    }

    public List<StoreUserInfoMapper> getUserInfoList() {
        List<StoreUserInfoMapper> list = new Gson().fromJson(preferences().getString("userInfoList", "[]"),
                new TypeToken<List<StoreUserInfoMapper>>() {
                }.getType());
        // The "[]" default parses to an empty list, and a stored JSON null becomes a fresh empty
        // list, so callers never get null.
        return list == null ? new ArrayList<StoreUserInfoMapper>() : list;
    }

    public void removeUserInfo(String username) {
        List<StoreUserInfoMapper> list = getUserInfoList();
        for (Iterator<StoreUserInfoMapper> iterator = list.iterator(); iterator.hasNext(); ) {
            // Removes every entry with that user name, not just the first; when nothing matches,
            // the unchanged list is still written back.
            if (iterator.next().getUsername().equals(username)) {
                iterator.remove();
            }
        }
        preferences().edit().putString("userInfoList", new Gson().toJson(list)).apply();
    }
}
