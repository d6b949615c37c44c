/*
 * Kept in UserStatus's account list; there are only getters, so parsing fills it, and logintime
 * stays 0 if absent.
 */
package com.example.universalsdk.Mapper;

/**
 * An account saved on this device; logintime is in milliseconds since the epoch.
 */
public class StoreUserInfoMapper {
    private String username;
    private String password;
    private long logintime;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getLogintime() {
        return logintime;
    }
}
