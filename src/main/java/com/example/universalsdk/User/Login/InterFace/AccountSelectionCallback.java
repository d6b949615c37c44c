/*
 * One call for each choice, with the account and the password arriving together as saved.
 */
package com.example.universalsdk.User.Login.InterFace;

/**
 * A saved account was chosen: its account and password, both empty when none is left.
 */
public interface AccountSelectionCallback {
    void selectAccount(String account, String password);
}
