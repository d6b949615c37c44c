/*
 * Static utility that signs Juhe requests. The secret and the package id are static, set once
 * through the setters and read at every build, so they must be set before the first request.
 * startBuildParameter sorts the keys, then adds package_id. It joins the pairs, appends the
 * secret, and hashes the result with md5. The sign is added to the returned map but is not part of
 * the signed text.
 */
package com.example.universalsdk.Utils.JuheUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the Juhe server's request parameters: the request's own, the package id and a sign, the
 * MD5 of the sorted key=value pairs joined by '&' followed by the app secret.
 */
public class JuheBuildParameters {
    private static String juHeAppSecret = "";
    private static String juHePackageId = "";

    public static void setJuHeAppSecret(String appSecret) {
        juHeAppSecret = appSecret;
    }

    public static void setJuHePackageId(String packageId) {
        juHePackageId = packageId;
    }

    public static HashMap<String, String> startBuildParameter(HashMap<String, String> params) {
        // TreeMap orders the keys by their natural String order, so the signed text does not
        // depend on the caller's map order.
        TreeMap<String, String> sorted = new TreeMap<>(params);
        // Added after sorting; this overrides any package_id the caller passed.
        sorted.put("package_id", juHePackageId);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // For {b=2, a=1} and package id p, the text becomes "a=1&b=2&package_id=p"; an
            // ampersand goes only between pairs.
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        HashMap<String, String> all = new HashMap<>(sorted);
        // The secret is appended straight after the last pair with no separator, and the sign is
        // hashed over that text.
        all.put("sign", md5(text + juHeAppSecret));
        return all;
    }

    private static String md5(String text) {
        try {
            // Wraps the checked exceptions for the algorithm and the encoding name as
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The BigInteger is positive because of the 1 sign flag, and %032x pads with leading
            // zeros, so the result is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
