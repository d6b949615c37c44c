/*
 * Checks JuheInitController and JuHePromotionController against StandInServer. readJuHeSet loads
 * the app and package ids into the game status, and startJuHeInit returns the age-appropriate tips
 * for that package. startHongBaoLogoLogic swaps the float icon once the server has a red packet
 * for the given server id. The tips query uses the ids readJuHeSet stores, so readJuHeSet must run
 * first.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.Juhe.Controller.JuHePromotionController;
import com.example.universalsdk.Juhe.Controller.JuheInitController;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JuheTest {
    @Test
    public void theJuheConfigSignsTheAgeAppropriateTipsQuery() throws Exception {
        StandInServer server = SdkTestSupport.server();
        FragmentActivity game = SdkTestSupport.init();
        JuheInitController juhe = new JuheInitController();
        juhe.readJuHeSet(game);
        assertEquals("1001", CommonStatus.getInstance().getGameStatus().app_id);
        assertEquals("20001", CommonStatus.getInstance().getGameStatus().package_id);

        // startJuHeInit returns the parsed mapper directly, and assertTrue shows tips.message when
        // success is false.
        JuHeAgeAppropriateMapper tips = juhe.startJuHeInit(game);
        assertTrue(tips.message, tips.success);
        assertEquals("http://juhe.example/age_tips.html?package_id=20001", tips.content_url);
        assertEquals(0.9, tips.pos_x, 0);

        // With the server unavailable, success stays false and content_url stays unset.
        server.setAvailable(false);
        tips = juhe.startJuHeInit(game);
        assertFalse("an answer without the success flag is no success", tips.success);
        assertNull(tips.content_url);
    }

    @Test
    public void theRedPacketIconReplacesTheFloatIconAfterOneRetry() throws Exception {
        StandInServer server = SdkTestSupport.server();
        FragmentActivity game = SdkTestSupport.init();
        new JuheInitController().readJuHeSet(game);
        SdkTestSupport.waitFor(() -> CommonStatus.getInstance().getSdkResources().getFloatImage() != null);
        FloatImage icon = CommonStatus.getInstance().getSdkResources().getFloatImage();

        new JuHePromotionController().startHongBaoLogoLogic("S1", "s1", "r1", "role");
        // One second in, the first try has found no red packet, so the icon must still be the
        // normal one.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNotEquals(R.drawable.hongbao_logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // the activity starts before the retry, 10 s after the first try
        server.juhe.redPacketServers.add("s1");
        SdkTestSupport.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hongbao_logo);
    }
}
