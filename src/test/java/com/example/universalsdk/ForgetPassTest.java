/*
 * Walks the password-recovery screen through its two steps, account check and new password, by
 * typing into fields and clicking buttons inside the live fragments. The accounts used are
 * registered on StandInServer. The helpers reach the current step through nested fragment
 * managers: the activity's content fragment, its child manager, then the fragment in
 * baseForgetPass_container. Each test checks the toasts for refused input, reads the SMS code the
 * server issued and confirms the password the server stores. The second test also holds
 * CommonStatus's single-thread executor to show an answer arriving after the user has gone back.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.User.ForgetPass.View.BaseForgetPassView;
import com.example.universalsdk.User.ForgetPass.View.RetrievePassSetPass;
import com.example.universalsdk.User.ForgetPass.View.RetrievePassVerifyAccount;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameBackend;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {
    /**
     * Set by openRecovery; every helper reads through it, so openRecovery must run first.
     */
    private UniversalActivity page;

    private FragmentManager steps() {
        return ((BaseForgetPassView) page.getSupportFragmentManager().findFragmentById(android.R.id.content)).getChildFragmentManager();
    }

    /**
     * Returns whichever step currently fills baseForgetPass_container, so the result changes as
     * the flow moves on.
     */
    private Fragment step() {
        return steps().findFragmentById(R.id.baseForgetPass_container);
    }

    /**
     * Each field is a commonView_edit fragment nested in the step's own child manager and looked
     * up by its id.
     */
    private void type(int field, String text) {
        ((commonView_edit) step().getChildFragmentManager().findFragmentById(field)).getEditView().setText(text);
    }

    private void click(int button) {
        step().getView().findViewById(button).performClick();
    }

    private StandInServer openRecovery() throws Exception {
        StandInServer server = SdkTestSupport.server();
        SdkTestSupport.init();
        // The page is chosen in SDKResources before UniversalActivity is built so that the
        // activity opens the recovery page.
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.ForgetPassPage);
        page = Robolectric.buildActivity(UniversalActivity.class).setup().get();
        return server;
    }

    @Test
    public void anAccountGetsANewPasswordWithTheSmsCode() throws Exception {
        StandInServer server = openRecovery();
        // Adding nanoTime mod 10^9 makes a phone number unlikely to repeat between tests that
        // share the server.
        String phone = String.valueOf(13000000000L + System.nanoTime() % 1000000000L);
        GameBackend.User user = server.game.register("forget" + System.nanoTime(), "old123", phone);

        // Clicking with the account field empty only yields the enter-account toast.
        click(R.id.retrievePassVerifyAccount_Button);
        assertEquals(page.getString(R.string.placeEnterAccountOrPhone), ShadowToast.getTextOfLatestToast());
        type(R.id.retrievePassVerifyAccount_accountEdit, user.account);
        click(R.id.retrievePassVerifyAccount_Button);
        // The answer arrives from a background thread, so the switch to RetrievePassSetPass is
        // polled.
        SdkTestSupport.waitFor(() -> step() instanceof RetrievePassSetPass);

        // The checks come in order: a missing code first, then the password length, then the match
        // of the two passwords.
        click(R.id.retrievePassSetPass_confirmButton);
        assertEquals(page.getString(R.string.placeEnterCode), ShadowToast.getTextOfLatestToast());
        click(R.id.commonEdit_smsButton);
        // The server holds a code for the phone only after the SMS request reaches it, so the test
        // polls for it.
        SdkTestSupport.waitFor(() -> server.game.smsCode(phone) != null);
        type(R.id.retrievePassSetPass_codeEdit, server.game.smsCode(phone));
        type(R.id.retrievePassSetPass_passEdit, "new1");
        click(R.id.retrievePassSetPass_confirmButton);
        // A four-character password is refused with the length message.
        assertEquals("密码长度需为6-16位", ShadowToast.getTextOfLatestToast());
        type(R.id.retrievePassSetPass_passEdit, "new1234");
        type(R.id.retrievePassSetPass_passAgainEdit, "new12345");
        click(R.id.retrievePassSetPass_confirmButton);
        assertEquals(page.getString(R.string.notice_secondDifferentPass), ShadowToast.getTextOfLatestToast());
        type(R.id.retrievePassSetPass_passAgainEdit, "new1234");
        click(R.id.retrievePassSetPass_confirmButton);
        // Success finishes the activity; the server's User object then holds the new password.
        SdkTestSupport.waitFor(() -> page.isFinishing());
        assertEquals("new1234", user.password);
    }

    @Test
    public void aPhoneThatIsNoAccountIsPassedOnAndTheStepCanGoBack() throws Exception {
        StandInServer server = openRecovery();
        String phone = String.valueOf(15000000000L + System.nanoTime() % 1000000000L);
        GameBackend.User user = server.game.register("phoneuser" + System.nanoTime(), "old123", phone);

        // An unknown account stays on the first step and shows the server's not-found toast.
        type(R.id.retrievePassVerifyAccount_accountEdit, "nobody");
        click(R.id.retrievePassVerifyAccount_Button);
        SdkTestSupport.waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step() instanceof RetrievePassVerifyAccount);

        // The phone number of a registered user is accepted in the account field as well.
        type(R.id.retrievePassVerifyAccount_accountEdit, phone);
        click(R.id.retrievePassVerifyAccount_Button);
        SdkTestSupport.waitFor(() -> step() instanceof RetrievePassSetPass);
        // The back button returns to the verify step, and verifying again reopens the password
        // step.
        click(R.id.retrievePassSetPass_lastButton);
        SdkTestSupport.waitFor(() -> step() instanceof RetrievePassVerifyAccount);
        click(R.id.retrievePassVerifyAccount_Button);
        SdkTestSupport.waitFor(() -> step() instanceof RetrievePassSetPass);

        click(R.id.commonEdit_smsButton);
        SdkTestSupport.waitFor(() -> server.game.smsCode(phone) != null);
        type(R.id.retrievePassSetPass_codeEdit, server.game.smsCode(phone));
        type(R.id.retrievePassSetPass_passEdit, "pass99");
        type(R.id.retrievePassSetPass_passAgainEdit, "pass99");
        // the user goes back while the password is being set: the answer finds the step gone
        Thread[] worker = new Thread[1];
        // The task parks the executor's only thread until hold is released, so the confirm request
        // queues behind it; worker records that thread.
        CountDownLatch hold = new CountDownLatch(1);
        CommonStatus.getInstance().singleThreadExecutor.execute(() -> {
            worker[0] = Thread.currentThread();
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        click(R.id.retrievePassSetPass_confirmButton);
        // Going back before the request can run means its answer arrives after RetrievePassSetPass
        // is gone.
        click(R.id.retrievePassSetPass_lastButton);
        SdkTestSupport.waitFor(() -> step() instanceof RetrievePassVerifyAccount);
        // Releasing hold lets the queued request reach the server.
        hold.countDown();
        SdkTestSupport.waitFor(() -> "pass99".equals(user.password));
        // WAITING means the executor thread is idle again rather than stuck in the request; a dead
        // thread also ends the wait so the next assert can report it.
        SdkTestSupport.waitFor(() -> worker[0].getState() == Thread.State.WAITING || !worker[0].isAlive());
        // Handling an answer for the removed step must not end the executor's thread.
        assertTrue("the request's thread goes on", worker[0].isAlive());
        // The late answer does not move the flow off the verify step.
        assertTrue(step() instanceof RetrievePassVerifyAccount);
    }
}
