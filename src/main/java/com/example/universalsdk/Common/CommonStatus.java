/*
 * Process-wide singleton through which every SDK class reaches the shared resources, game
 * settings, user session and the one background executor. All four fields are final, so the
 * getters return the same objects for the life of the process. Tasks given to singleThreadExecutor
 * run in the order they are submitted, so a slow request delays every one queued behind it.
 */
package com.example.universalsdk.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state of the SDK: its resources, the game's settings and the user's session. Blocking
 * work runs on singleThreadExecutor, one task at a time.
 */
public class CommonStatus {
    private static final CommonStatus instance = new CommonStatus();
    public final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final SDKResources sdkResources = new SDKResources();
    private final GameStatus gameStatus = new GameStatus();
    private final UserStatus userStatus = new UserStatus();
    private boolean debugMode = false;

    public static CommonStatus getInstance() {
        return instance;
    }

    public SDKResources getSdkResources() {
        return sdkResources;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
