/*
 * Fetches promotion details for a player's role and server on a background thread. When the server
 * reports success, it swaps the shared floating image for the drawable resolved by the name
 * "hongbao_logo" on the UI thread. On the first failure it sleeps 10 seconds in that worker thread
 * and calls startHongBaoLogoLogic again, which starts a fresh thread. isFirst is an instance field
 * shared by all calls on the same controller, so only one failure per instance ever triggers a
 * retry.
 */
package com.example.universalsdk.Juhe.Controller;

import android.app.Activity;
import android.util.Log;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.Mapper.BaseJuHeMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class JuHePromotionController {


    /**
     * Sends a blocking POST and maps the returned JSON text onto BaseJuHeMapper with Gson. It is
     * called only from the worker thread started below.
     */
    private BaseJuHeMapper getHongBaoPromotion(final String server_name, final String server_id,
                                               final String role_id, final String role_name){
            JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance().getUrlMap().get("wangzhuan_activity/activity_detail"),
                    JuheBuildParameters.startBuildParameter(new HashMap<String, String>(){{
                        put("sdk_version", CommonStatus.getInstance().getGameStatus().sdk_version);
                        put("role_id", role_id);
                        put("role_name", role_name);
                        put("server_id", server_id);
                        put("server_name",server_name);
                    }}));
            return new Gson().fromJson(jsonObject.toString(), BaseJuHeMapper.class);
    }
    /**
     * Once the first retry has been used, later failures are only logged.
     */
    private boolean isFirst = true;
    public void startHongBaoLogoLogic(final String server_name, final String server_id,
                                      final  String role_id, final String role_name){
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseJuHeMapper baseJuHeMapper = getHongBaoPromotion(server_name, server_id, role_id, role_name);
                Log.v("yzh", baseJuHeMapper.getMessage());
                Log.v("yzh", String.valueOf(baseJuHeMapper.getSuccess()));
                // The result decides between changing the image and the single delayed retry.
                if(baseJuHeMapper.getSuccess()){
                    ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If no float image has been created yet, the success response leaves
                            // nothing to update.
                            if(CommonStatus.getInstance().getSdkResources().getFloatImage() != null){
                                CommonStatus.getInstance().getSdkResources().getFloatImage().setImageDrawable(
                                        CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getDrawable(
                                                MResource.getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(),
                                                        "drawable", "hongbao_logo")
                                        )
                                );
                            }
                        }
                    });
                }
                else{
                    if(isFirst){
                        isFirst = false;
                        try {
                            Thread.sleep(10 * 1000);
                            startHongBaoLogoLogic(server_name, server_id, role_id, role_name);
                        } catch (InterruptedException e) {
                        }
                    }


                }
            }
        }).start();
    }
}
