// Stand-in for the host framework of the channel plug-in (not the real code): only the members the plug-in calls.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isLoginEnter);

    UserInfo getUserInfo(Activity activity);
}
