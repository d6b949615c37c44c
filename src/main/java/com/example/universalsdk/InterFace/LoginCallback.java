/*
 * Stored through UserStatus.setLoginCallback; it stays null until a game sets one.
 */
package com.example.universalsdk.InterFace;

/**
 * The game's login callback, held in the user status.
 */
public interface LoginCallback {
    void LoginSuccess(String account, String token, String userId);
}
