/*
 * Mutable session record, reached through CommonStatus.getUserStatus. Its getters return the
 * stored objects themselves, so changes a caller makes to the user or the account list show up for
 * every other reader. The setters replace those references.
 */
package com.example.universalsdk.Common;

import com.example.universalsdk.InterFace.LoginCallback;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's session: the logged-in user, the token, the game's login callback, the accounts saved
 * on this device and the id of the user who shared the game.
 */
public class UserStatus {
    private String shareUserId = "";
    /**
     * A fresh, empty user, so getUserInfo returns an object before login unless null is set later.
     */
    private UserInfoMapper userInfo = new UserInfoMapper();
    private String userToken = "";
    /**
     * Null until a game registers its callback, so readers must check it.
     */
    private LoginCallback loginCallback;
    /**
     * The live list: adding to what getAccountsList returns changes the saved accounts here.
     */
    private List<StoreUserInfoMapper> accountsList = new ArrayList<>();

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public UserInfoMapper getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoMapper userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public List<StoreUserInfoMapper> getAccountsList() {
        return accountsList;
    }

    public void setAccountsList(List<StoreUserInfoMapper> accountsList) {
        this.accountsList = accountsList;
    }
}
