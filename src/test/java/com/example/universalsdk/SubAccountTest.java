/*
 * Exercises SubAccountSystemController and SubAccountModelImpl against StandInServer. The first
 * test covers the ad notice: noticeType 2 shows it once a day, 1 shows it each time and 0 never.
 * The close callback runs either when the notice is closed or at once when it is skipped. The
 * second registers a sub-account under a freshly registered main user, lists it and logs into it.
 * It then logs in again by default login after a new init. The third makes the same register, list
 * and login calls through the model and reads their status codes.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.UserStatus;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Model.Impl.SubAccountModelImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.GameBackend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {
    @Test
    public void theAdNoticeShowsForType1AlwaysForType2OnceADayAndNeverOtherwise() throws Exception {
        StandInServer server = SdkTestSupport.server();
        SubAccountSystemController controller = new SubAccountSystemController();
        List<String> closed = new CopyOnWriteArrayList<>();
        try {
            // noticeType is server state and is reset in finally.
            server.game.noticeType = 2;
            FragmentActivity game = SdkTestSupport.init();
            controller.showAdNotice(game, SdkTestSupport.recorder(closed));
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            assertTrue(closed.isEmpty());
            ImageView image = notice.findViewById(R.id.ad_image);
            // The image loads in the background, so it is polled before being clicked.
            SdkTestSupport.waitFor(() -> image.getDrawable() != null);
            image.performClick();
            // Clicking the image opens the notice link in an activity.
            assertEquals("http://sdk-debug.example/notice.html", shadowOf(game).getNextStartedActivity().getDataString());
            notice.findViewById(R.id.ad_notice_close_btn).performClick();
            assertFalse(notice.isShowing());
            assertEquals(1, closed.size());

            // On the same day no new dialog opens and the callback runs at once.
            controller.showAdNotice(game, SdkTestSupport.recorder(closed));
            assertEquals("seen today", 2, closed.size());
            assertSame(notice, ShadowDialog.getLatestDialog());

            server.game.noticeType = 1;
            // Type 1 on a fresh init shows a new dialog, and the callback waits until that dialog
            // closes.
            controller.showAdNotice(SdkTestSupport.init(), SdkTestSupport.recorder(closed));
            assertNotSame(notice, ShadowDialog.getLatestDialog());
            assertEquals(2, closed.size());

            server.game.noticeType = 0;
            // The current dialog is kept to show that type 0 opens none.
            notice = ShadowDialog.getLatestDialog();
            controller.showAdNotice(SdkTestSupport.init(), SdkTestSupport.recorder(closed));
            assertEquals(3, closed.size());
            assertSame(notice, ShadowDialog.getLatestDialog());
        } finally {
            server.game.noticeType = 0;
        }
    }

    @Test
    public void subAccountsAreRegisteredListedAndLoggedInto() throws Exception {
        StandInServer server = SdkTestSupport.server();
        FragmentActivity game = SdkTestSupport.init();
        GameBackend.User main = server.game.register("main" + System.nanoTime(), "abc123", "");
        UserStatus user = CommonStatus.getInstance().getUserStatus();
        // The user status is primed with the main account's token, as a login would leave it.
        user.setUserInfo(new UserInfoMapper());
        user.setUserToken(main.token);
        List<String> logins = new CopyOnWriteArrayList<>();
        // Each sub-account login is recorded as account|token|userId.
        user.setLoginCallback((account, token, userId) -> logins.add(account + "|" + token + "|" + userId));
        SubAccountSystemController controller = new SubAccountSystemController();
        List<String> registered = new CopyOnWriteArrayList<>();

        // An empty name is refused with an alert, and the callback does not run.
        controller.startRegisterSubAccountLogic("", main.id, game, SdkTestSupport.recorder(registered));
        assertEquals(game.getString(R.string.placeEnterSubAccountName), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        controller.startRegisterSubAccountLogic("kid", main.id, game, SdkTestSupport.recorder(registered));
        SdkTestSupport.waitFor(() -> registered.size() == 1);
        // Registering the same name again brings the server's exists alert, and registered stays
        // at one.
        controller.startRegisterSubAccountLogic("kid", main.id, game, SdkTestSupport.recorder(registered));
        SdkTestSupport.waitFor(() -> "子账号已存在".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(1, registered.size());

        // sendGetSubAccountList is called directly and returns the children synchronously.
        List<ChildLoginMapper> children = controller.sendGetSubAccountList(main.id).getData();
        assertEquals(1, children.size());
        String kid = children.get(0).getUser_id();

        // A token the server does not know is refused with an alert.
        controller.startChildLoginLogic(kid, "stale-token", game);
        SdkTestSupport.waitFor(() -> "登录已失效，请重新登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // With the main token the login succeeds, finishes the activity passed in and switches the
        // user info to the child.
        controller.startChildLoginLogic(kid, main.token, game);
        SdkTestSupport.waitFor(() -> logins.size() == 1);
        assertTrue(game.isFinishing());
        // The child logs in with the main account's token, and its own id is the user id.
        assertEquals("kid|" + main.token + "|" + kid, logins.get(0));
        assertEquals(kid, user.getUserInfo().getId());
        assertEquals("kid", user.getUserInfo().getAccount());

        // A fresh init comes before the default login, which reuses the same main token.
        SdkTestSupport.init();
        controller.startDefaultSubAccountLoginLogic(kid);
        SdkTestSupport.waitFor(() -> logins.size() == 2);
        assertEquals("kid|" + main.token + "|" + kid, logins.get(1));
    }

    @Test
    public void theSubAccountModelMakesTheSameRequests() throws Exception {
        StandInServer server = SdkTestSupport.server();
        SdkTestSupport.init();
        GameBackend.User main = server.game.register("model" + System.nanoTime(), "abc123", "");
        SubAccountModelImpl model = new SubAccountModelImpl();
        // The first registration returns status 1 and the duplicate returns status 0.
        assertEquals(1, model.getRegisterSubAccountMapper("kid", main.id).getStatus());
        assertEquals(0, model.getRegisterSubAccountMapper("kid", main.id).getStatus());
        String kid = model.getSubAccountListMapper(main.id).getData().get(0).getUser_id();
        assertEquals("kid", model.getChildLoginMapper(kid, main.token).getAccount());
        // A stale token gives status 0.
        assertEquals(0, model.getChildLoginMapper(kid, "stale-token").getStatus());
    }
}
