/*
 * Copies the saved account list from SaveInfoUtils into the user status that CommonStatus holds;
 * the list comes from CommonStatus's own context, so that context must be set before init.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.content.Context;

import com.example.universalsdk.Common.CommonStatus;

/**
 * Loads the accounts saved on the device into the user status.
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        CommonStatus.getInstance().getUserStatus().setAccountsList(SaveInfoUtils.getInstance().getUserInfoList());
    }
}
