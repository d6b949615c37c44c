/*
 * Static holder of the last GameRoleInfo passed to setGameRoleInfo; every getter reads that one
 * object, so all callers see the latest role, and setGameRoleInfo must run before any getter.
 */
package com.quicksdk.apiadapter.xingdun;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role info of the latest call; the getters read from it.
 */
public class CheckGameRoleInfo {

    /**
     * Shared by all callers and threads, and replaced rather than merged on each set.
     */
    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo info) {
        gameRoleInfo = info;
    }

    public static String getServerID() {
        return gameRoleInfo.getServerID();
    }

    public static String getServerName() {
        return gameRoleInfo.getServerName();
    }

    public static String getGameRoleName() {
        return gameRoleInfo.getGameRoleName();
    }

    public static String getGameRoleID() {
        return gameRoleInfo.getGameRoleID();
    }

    public static String getGameRoleLevel() {
        return gameRoleInfo.getGameRoleLevel();
    }

    public static String getGameRolePower() {
        return gameRoleInfo.getGameRolePower();
    }
}
