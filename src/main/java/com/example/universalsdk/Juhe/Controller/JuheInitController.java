/*
 * Loads app settings from the asset juhe_config.xml and fetches age-appropriate tip settings from
 * the server. readJuHeSet stores the app secret and package id in JuheBuildParameters, and stores
 * the package id and app id in the shared game status. startJuHeInit only performs the tips query
 * and does not use its context argument. That query turns the JSON response into a
 * JuHeAgeAppropriateMapper field by field.
 */
package com.example.universalsdk.Juhe.Controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JuheInitController {

    public void readJuHeSet(final Context context){
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream whether parsing finishes or throws.
        try (InputStream inputStream  = assetManager.open("juhe_config.xml")) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                if (eventType == XmlPullParser.START_TAG) {
                    // nextText reads the element's text and moves to its end tag. Unrecognised
                    // tags are skipped, and a tag that appears twice ends with the later value.
                    if (xmlPullParser.getName().equals("JuHe_AppSecret")) {
                        JuheBuildParameters.setJuHeAppSecret(xmlPullParser.nextText());
                    } else if (xmlPullParser.getName().equals("JuHe_Package_Id")) {
                        String id = xmlPullParser.nextText();
                        JuheBuildParameters.setJuHePackageId(id);
                        CommonStatus.getInstance().getGameStatus().package_id = id;
                    } else if (xmlPullParser.getName().equals("JuHe_AppId")) {
                        CommonStatus.getInstance().getGameStatus().app_id = xmlPullParser.nextText();
                    }
                }
                // next() is the only way the parse advances, so the loop ends at END_DOCUMENT.
                eventType = xmlPullParser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }
    private JuHeAgeAppropriateMapper getAgeAppropriateTips(){
        JuHeAgeAppropriateMapper juHeAgeAppropriateMapper = new JuHeAgeAppropriateMapper();
        JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance().getUrlMap().get("age_appropriate_tips/query"),
                JuheBuildParameters.startBuildParameter(new HashMap<String, String>(){{
                    // The timestamp is milliseconds since the epoch, taken when the request is
                    // built.
                    put("timestamp", String.valueOf(new Date().getTime()));
                }}));
        try {
            // A missing or mistyped field throws JSONException, which is caught below. The mapper
            // is still returned, with whatever fields were set before the failure.
            juHeAgeAppropriateMapper.success=jsonObject.getBoolean("success");
            // When success is false, only the success flag is filled; message and the data fields
            // keep their defaults.
            if (juHeAgeAppropriateMapper.success) {
                juHeAgeAppropriateMapper.message=jsonObject.getString("message");
                JSONObject jsonData = jsonObject.getJSONObject("data");
                juHeAgeAppropriateMapper.pos_x=jsonData.getDouble("pos_x");
                juHeAgeAppropriateMapper.pos_y=jsonData.getDouble("pos_y");
                juHeAgeAppropriateMapper.icon=jsonData.getString("icon");
                juHeAgeAppropriateMapper.content_url=jsonData.getString("content_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return juHeAgeAppropriateMapper;
    }
    /**
     * The query runs on the calling thread and returns the mapper directly.
     */
    public JuHeAgeAppropriateMapper startJuHeInit(Context context){
        return getAgeAppropriateTips();
    }
}
