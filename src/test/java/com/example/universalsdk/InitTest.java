/*
 * Checks what InitController's init sets up from the server's answers. That covers the request
 * domain, the game parameters sent with every request, the float position, the WeiXinController
 * settings and a single device activation. It also covers the update page that UniversalActivity
 * shows when the server reports a newer version. On that page init's success waits for the user,
 * and a forced update offers no way out. Last comes an init the server refuses.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.FloatViewManager;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.WeiXin.Controller.WeiXinController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initSetsUpTheSdkAndActivatesTheDeviceOnce() throws Exception {
        StandInServer server = SdkTestSupport.server();
        // Counting first makes the check a difference, independent of any earlier activations.
        int activations = server.game.activatedDevices.size();
        SdkTestSupport.init();
        assertEquals("http://sdk-debug.example/sdk.php/", SendHttp.getInstance().getUrlMap().get("domain"));
        // the game's mch parameters go with every request
        assertEquals("G1001", BuildParameters.getInstance().getLocalMap().get("game_appid"));
        assertEquals(server.game.iconPlace, FloatViewManager.floatPercent, 0);
        assertEquals("wxG1001", WeiXinController.weiXinAppId);
        assertTrue(WeiXinController.isShowCorner);
        // The activation count is read only once the float view exists, so activation is expected
        // to be done by then.
        SdkTestSupport.waitFor(() -> CommonStatus.getInstance().getSdkResources().getFloatView() != null);
        assertEquals(activations + 1, server.game.activatedDevices.size());

        // A second init on the same device must not add to the activated devices.
        SdkTestSupport.init();
        assertEquals("an active device is not activated again", activations + 1, server.game.activatedDevices.size());
    }

    @Test
    public void anOptionalUpdateCanBeCancelledAForcedOneCannot() throws Exception {
        StandInServer server = SdkTestSupport.server();
        // latestVersion 2 makes init open the update page; the finally block resets both version
        // fields.
        server.game.latestVersion = 2;
        try {
            List<String> success = new CopyOnWriteArrayList<>();
            UniversalActivity page = updatePage(success);
            // While the update page is open, neither callback has run yet.
            assertTrue("init waits for the update page", success.isEmpty());
            assertEquals("发现新版本 2", ((android.widget.TextView) page.findViewById(R.id.universalUpdate_title)).getText().toString());
            // The update button fires an ACTION_VIEW intent.
            page.findViewById(R.id.universalUpdate_updateButton).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
            // Cancel closes the page and lets init finish with exactly one success.
            page.findViewById(R.id.universalUpdate_cancelButton).performClick();
            assertTrue(page.isFinishing());
            assertEquals(1, success.size());

            // oldestPlayableVersion 1 makes the update forced: the cancel button is gone and back
            // does nothing.
            server.game.oldestPlayableVersion = 1;
            List<String> forcedSuccess = new CopyOnWriteArrayList<>();
            page = updatePage(forcedSuccess);
            assertEquals(View.GONE, page.findViewById(R.id.universalUpdate_cancelButton).getVisibility());
            page.onBackPressed();
            assertFalse(page.isFinishing());
            assertTrue(forcedSuccess.isEmpty());
        } finally {
            server.game.latestVersion = 0;
            server.game.oldestPlayableVersion = 0;
        }
    }

    private static UniversalActivity updatePage(List<String> success) throws Exception {
        // init returns once a result arrives or an activity is started; here the started
        // UniversalActivity intent is then built for real.
        FragmentActivity game = SdkTestSupport.init(success, new CopyOnWriteArrayList<>());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UniversalActivity.class, intent).setup().get();
    }

    @Test
    public void anInitTheServerRefusesReportsFailure() throws Exception {
        StandInServer server = SdkTestSupport.server();
        // With the server unavailable, init must fail once and never succeed.
        server.setAvailable(false);
        List<String> success = new CopyOnWriteArrayList<>(), failure = new CopyOnWriteArrayList<>();
        SdkTestSupport.init(success, failure);
        assertEquals(1, failure.size());
        assertTrue(success.isEmpty());
    }
}
