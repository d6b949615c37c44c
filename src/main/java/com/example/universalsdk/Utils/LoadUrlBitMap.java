/*
 * Fetches an image over HTTP on the calling thread and decodes it to a Bitmap, with 10-second
 * connect and read limits, so callers must run it off the main thread.
 */
package com.example.universalsdk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from a URL. Blocks; null when it cannot be loaded.
 */
public class LoadUrlBitMap {
    public Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream also gives null for bytes that are not an image, so null covers
                // both a failed request and undecodable data.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.v("yzh", "image not loaded: " + url + " " + e);
            return null;
        }
    }
}
