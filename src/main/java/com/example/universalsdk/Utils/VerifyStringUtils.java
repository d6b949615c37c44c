/*
 * Validates a password the user typed, giving null when it passes or a message to show.
 */
package com.example.universalsdk.Utils;

/**
 * Checks what the user types.
 */
public class VerifyStringUtils {
    /**
     * A password has 6 to 16 letters or digits. Returns null when it is acceptable, else the
     * message to show.
     */
    public static String verifyPass(String pass) {
        if (pass.length() < 6 || pass.length() > 16) {
            return "密码长度需为6-16位";
        }
        // The check runs only after the length check, so "ab" gets the length message; matches
        // tests the whole string, so one space fails.
        if (!pass.matches("[A-Za-z0-9]+")) {
            return "密码只能包含字母和数字";
        }
        return null;
    }
}
