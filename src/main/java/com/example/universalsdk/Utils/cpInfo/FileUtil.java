/*
 * Loads a JSON object from the classpath resource /META-INF/mch.properties once per instance, in
 * the constructor, and serves its game and promote fields as strings. Any failure to read or parse
 * keeps the empty object, so every getter then gives "".
 */
package com.example.universalsdk.Utils.cpInfo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Reads the game's mch parameters from META-INF/mch.properties (a JSON object). A missing file or
 * key reads as "".
 */
public class FileUtil {
    private JSONObject mch = new JSONObject();

    public FileUtil() {
        // A missing resource gives a null stream; the reader then throws, and the catch below logs
        // it.
        try (InputStream in = FileUtil.class.getResourceAsStream("/META-INF/mch.properties")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            mch = new JSONObject(text.toString());
        } catch (Exception e) {
            Log.v("yzh", "mch.properties not read: " + e);
        }
    }

    public String getGameAppid() {
        // optString also turns a number into its text, so 12 reads as "12".
        return mch.optString("game_appid");
    }

    public String getGameId() {
        return mch.optString("game_id");
    }

    public String getGameName() {
        return mch.optString("game_name");
    }

    public String getPromoteAccount() {
        return mch.optString("promote_account");
    }

    public String getPromoteId() {
        return mch.optString("promote_id");
    }
}
