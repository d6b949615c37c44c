/*
 * Checks that SubmitInfoController reports a role to the game backend through the server from
 * SdkTestSupport. A registered user's report succeeds and is stored with its role fields and the
 * configured game app id. An unknown user id is refused with the server's message. Success and
 * failure go to two recorder callbacks, so the assertions read what the controller called back, in
 * order.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;

import com.example.universalsdk.SubmitInfo.Controller.SubmitInfoController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameBackend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitInfoTest {
    @Test
    public void roleInfoOfAKnownUserIsAcceptedAndOfAnUnknownOneRefused() throws Exception {
        StandInServer server = SdkTestSupport.server();
        SdkTestSupport.init();
        // The name carries System.nanoTime() so each run registers a new player instead of
        // repeating a name already registered.
        GameBackend.User user = server.game.register("player" + System.nanoTime(), "abc123", "");
        // CopyOnWriteArrayList lets the recorders append from whichever thread the controller
        // calls back on while the test thread reads.
        List<String> success = new CopyOnWriteArrayList<>(), failure = new CopyOnWriteArrayList<>();
        SubmitInfoController controller = new SubmitInfoController();

        controller.startSubmitInfo("1", user.id, "r1", "Hero", "12", "s1", "Server 1",
                SdkTestSupport.recorder(success), SdkTestSupport.recorder(failure));
        // The check runs right after the call with no wait, so the success callback was made
        // before startSubmitInfo returned; "|" is the single entry the recorder stored for it.
        assertEquals(List.of("|"), success);
        // The newest entry in roleReports is the one this call sent.
        java.util.Map<String, String> report = server.game.roleReports.get(server.game.roleReports.size() - 1);
        assertEquals("Hero", report.get("role_name"));
        assertEquals("12", report.get("role_level"));
        // game_appid is not among the arguments; it comes from the SDK set up by
        // SdkTestSupport.init().
        assertEquals("G1001", report.get("game_appid"));

        controller.startSubmitInfo("1", "no-such-user", "r1", "Hero", "12", "s1", "Server 1",
                SdkTestSupport.recorder(success), SdkTestSupport.recorder(failure));
        // An unknown user id reaches only the failure recorder, with the message 用户不存在 ahead of
        // the separator.
        assertEquals(List.of("用户不存在|"), failure);
        // Still one success: the refused call added nothing there.
        assertEquals(1, success.size());
    }
}
