/*
 * Builds the parts of a signed request. aesEcb encrypts a body, getTime stamps it in seconds, and
 * sign or getHttpSign turn ordered values into an MD5 hex digest keyed by appending a secret. Both
 * aesEcb and getHttpSign read AppConfig2.loginKey, so it must be set before either is called.
 */
package com.tellerel.sdk2.utils;

import android.util.Base64;

import com.tellerel.sdk2.AppConfig2;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request-body encoding and signs the channel server reads.
 */
public class RequestUtils {

    /**
     * Base64 of the text encrypted with AES/ECB/PKCS5Padding under the app's login key.
     */
    public static String aesEcb(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as they are, so loginKey must encode to 16, 24 or 32
        // bytes, or init throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AppConfig2.loginKey.getBytes("UTF-8"), "AES"));
        // NO_WRAP keeps the Base64 output on one line, with no inserted line breaks.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Seconds since the epoch.
     */
    public static String getTime() {
        // Integer division truncates the milliseconds, e.g. 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Sign of an account request: see sign, with the login key.
     */
    public static String getHttpSign(String... values) {
        return sign(AppConfig2.loginKey, values);
    }

    /**
     * Lower-case hex MD5 of the values in order followed by the key.
     */
    public static String sign(String key, String... values) {
        try {
            StringBuilder text = new StringBuilder();
            for (String value : values) {
                text.append(value);
            }
            // Values are joined with no separator and the key is appended last, e.g. values a, b
            // with key k digest the text "abk".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(key).toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives exactly two digits per byte, so the 16-byte
                // digest becomes 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
