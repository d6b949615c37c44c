/*
 * Gives the device model, the Android release and a random UUID.
 */
package com.example.universalsdk.init.Utils;

import android.os.Build;

import java.util.UUID;

/**
 * What the activation request tells about the device.
 */
public class DeviceInfo {
    public String getUUID() {
        // A new value on every call; keep it to reuse it.
        return UUID.randomUUID().toString();
    }

    public String getDeviceUserName() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
