// Stand-in for the host framework of the channel plug-in (not the real code): only the members the plug-in calls.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    String getSdkSubVersion();

    String getChannelSdkVersion();

    boolean isShowExitDialog();

    void checkUpdate(Activity activity);

    void init(Activity activity);

    void exit(Activity activity);
}
