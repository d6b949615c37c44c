/*
 * Drives the xingdun channel plug-in's SdkAdapter, UserAdapter and PayAdapter the way the QuickSDK
 * host does, plus the channel SDK's LoginUtils requests, against the server from SdkTestSupport.
 * setUp replaces every host notifier with a proxy that writes each call as a string into received.
 * next() takes those strings oldest first, waiting for calls that arrive later. Failures are
 * forced either by switching the server unavailable or by pointing http.proxyPort at a port
 * nothing listens on. initialised() and loggedIn() build on each other to give a test a known
 * session, and request() waits on LoginUtils callbacks through Answer.
 */
package com.quicksdk.apiadapter.xingdun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.example.universalsdk.SdkTestSupport;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tellerel.sdk2.AppConfig2;
import com.tellerel.sdk2.LoginUtils;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.SDKUID;
import com.tellerel.sdk2.beans.SmallAdd;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.RequestListener;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import standin.StandInServer;

/** The channel plug-in driven as the host framework drives it, and the channel SDK's LoginUtils, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /** Calls the host's notifiers received, as "notifier.method(args)", oldest first. */
    private final List<String> received = new ArrayList<>();
    /**
     * From SdkTestSupport.server(); tests switch it unavailable and read its channel.roleReports.
     */
    private StandInServer standIn;
    private Activity activity;

    /**
     * Runs before each test on a new test instance, so each test's notifiers write into its own
     * empty received list.
     */
    @Before
    public void setUp() throws Exception {
        standIn = SdkTestSupport.server();
        // A fresh Activity taken through its start-up lifecycle by setup().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host singleton keeps the notifiers; replacing all six here drops those set for the
        // previous test.
        QuickSDK host = QuickSDK.getInstance();
        host.setInitNotifier(notifier(InitNotifier.class, "init"));
        host.setLoginNotifier(notifier(LoginNotifier.class, "login"));
        host.setSwitchAccountNotifier(notifier(SwitchAccountNotifier.class, "switch"));
        host.setLogoutNotifier(notifier(LogoutNotifier.class, "logout"));
        host.setPayNotifier(notifier(PayNotifier.class, "pay"));
        host.setExitNotifier(notifier(ExitNotifier.class, "exit"));
    }

    @Test
    public void initFailsIsRetriedAndRepeats() throws Exception {
        // The adapter is a singleton that lives as long as the class loader Robolectric shares between tests.
        Field inited = SdkAdapter.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // The private flag goes back to false so the init below really contacts the channel
        // instead of taking the repeat path.
        inited.setBoolean(SdkAdapter.getInstance(), false);
        // With the proxy port closed, the request gets no answer; the notifier receives an empty
        // message and trace, printed as "init.onFailed(,)".
        assertEquals("init.onFailed(,)", unreachable(() -> SdkAdapter.getInstance().init(activity)));
        // A reachable but unavailable server gives the same failure.
        standIn.setAvailable(false);
        SdkAdapter.getInstance().init(activity);
        assertEquals("init.onFailed(,)", next());
        // A failed init leaves isInited false, which lets the next call retry.
        assertFalse(SdkAdapter.getInstance().isInited());
        standIn.setAvailable(true);
        SdkAdapter.getInstance().init(activity);
        assertEquals("init.onSuccess", next());
        assertTrue(SdkAdapter.getInstance().isInited());
        SdkAdapter.getInstance().init(activity); // a repeat asks the channel nothing and succeeds at once
        // No wait here: next() emptied received, and the repeat's success is already recorded when
        // init returns.
        assertEquals(List.of("init.onSuccess"), received);
    }

    @Test
    public void loginHandsTheChannelAccountToTheLoginNotifier() throws Exception {
        initialised();
        // An unreachable login fails with a message starting 解析异常, unlike the unavailable case
        // below, which passes on the server's message.
        assertTrue(unreachable(() -> UserAdapter.getInstance().login(activity)).startsWith("login.onFailed(解析异常"));
        standIn.setAvailable(false);
        UserAdapter.getInstance().login(activity);
        assertEquals("login.onFailed(service unavailable,)", next());
        standIn.setAvailable(true);
        UserAdapter.getInstance().login(activity);
        String call = next();
        // The user handed to the notifier carries the uid kept in AppConfig2.smallAccount.
        assertEquals("login.onSuccess(uid=" + AppConfig2.smallAccount.getUid() + ")", call);
        UserInfo user = UserAdapter.getInstance().getUserInfo(activity);
        assertEquals(AppConfig2.smallAccount.getUid(), user.getUID());
        assertEquals(AppConfig2.token, user.getToken());
        // The user name is empty, not null.
        assertEquals("", user.getUserName());
    }

    @Test
    public void logoutAndExitAreReportedOnce() throws Exception {
        loggedIn();
        UserAdapter.getInstance().logout(activity); // the change-account listener that logOut raises is suppressed
        assertEquals(List.of("logout.onSuccess"), received);
        // After logout the adapter returns no user.
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        received.clear();
        loggedIn();
        KyzhLib.logOut(new LogoutListener() { // a logout the channel starts reaches the host through that listener
            @Override
            public void success() {
            }

            @Override
            public void error(String error) {
            }
        });
        // Again a single logout.onSuccess, this time without UserAdapter.logout.
        assertEquals(List.of("logout.onSuccess"), received);
        received.clear();
        loggedIn();
        SdkAdapter.getInstance().exit(activity);
        assertEquals(List.of("exit.onSuccess"), received);
        // Exit reports success and also drops the session token kept in AppConfig2.
        assertNull(AppConfig2.token);
    }

    @Test
    public void roleReportsCarryTheirTypeAndNeedTheSession() throws Exception {
        loggedIn();
        List<String> reports = standIn.channel.roleReports;
        // The server's list outlives this test, so only the entries after this count are compared.
        int before = reports.size();
        // Two calls without loginEnter and then one with it; the expected reports are r7:1, r7:2
        // and r7:0, each as role id and type.
        for (boolean loginEnter : new boolean[] {false, false, true}) {
            int count = reports.size();
            UserAdapter.getInstance().setGameRoleInfo(activity, role(), loginEnter);
            // Reports arrive after the call returns; waiting for each keeps the list in call
            // order.
            SdkTestSupport.waitFor(() -> reports.size() > count);
        }
        assertEquals(List.of("r7:1", "r7:2", "r7:0"), reports.subList(before, reports.size()));
        // Logging out ends the session, so the next report goes with a token the server rejects.
        UserAdapter.getInstance().logout(activity);
        assertEquals("logout.onSuccess", next());
        UserAdapter.getInstance().setGameRoleInfo(activity, role(), false);
        // The refusal shows only as this log line under ActivityAdapter.tag.
        SdkTestSupport.waitFor(() -> ShadowLog.getLogsForTag(ActivityAdapter.tag).stream()
                .anyMatch(log -> log.msg.equals("setGameRoleInfo failed: invalid token")));
        // The server stored nothing after the three earlier reports.
        assertEquals(before + 3, reports.size());
        assertEquals(List.of(), received); // a failed role report reaches no notifier
    }

    @Test
    public void payIsReportedByTheOrderStateAfterThePayPageCloses() throws Exception {
        loggedIn();
        // First order: the page is closed while unpaid.
        WebView page = payAndClosePage("q-1", "cp-1", false);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://channel-sdk.example/pay/page?order_id="));
        // Fetching the page's URL from the test returns the HTML the server built, which must show
        // the role name and server name.
        try (InputStream shown = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            assertTrue("the page names the player", new String(shown.readAllBytes(), StandardCharsets.UTF_8).contains("<p>Hero, North</p>"));
        }
        // Closing an unpaid page gives onFailed with the cp order id and the message "unpaid".
        assertEquals("pay.onFailed(cp-1,unpaid,)", next());
        payAndClosePage("q-2", "cp-2", true);
        // Paid: the SDK order id, the cp order id and the extras params all come back.
        assertEquals("pay.onSuccess(q-2,cp-2,extra-7)", next());
        PayAdapter.getInstance().pay(activity, "q-3", "gem", null, role()); // refused; reported against the order held
        // cp-2 is the id of the order from the second payAndClosePage call.
        assertEquals("pay.onFailed(cp-2,没有订单信息,)", next());
    }

    @Test
    public void sdkUidQuickLoginAndSmallAccount() throws Exception {
        initialised();
        // SDKLogin's reply carries a uid, used below for quick login.
        String uid = request(LoginUtils::SDKLogin).data.getData().getUid();
        assertEquals(uid, request(LoginUtils::SDKLogin).data.getData().getUid()); // one uid per random string
        String event = "register:" + uid + ":true";
        // Removed first so an event left by an earlier run cannot pass the check.
        ConvertReportHelper.events.remove(event);
        LoginBean.Data account = request((RequestListener<LoginBean.Data> l) -> LoginUtils.FastLogin(uid, l)).data;
        // The register event comes through the main looper AppConfig2.registerReportDelay seconds
        // after the login. One second short it is absent, and at the full delay it is there: with
        // a delay of 3, idling 2 s shows nothing and 1 s more shows the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppConfig2.registerReportDelay - 1));
        assertFalse(ConvertReportHelper.events.contains(event));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ConvertReportHelper.events.contains(event));
        // A uid the server never issued is refused through error().
        assertEquals("uid not issued", request((RequestListener<LoginBean.Data> l) -> LoginUtils.FastLogin("u-" + uid, l)).error);

        AppConfig2.token = account.getToken(); // the session, as KyzhLib.startLogin keeps it
        AppConfig2.smallAccount = account;
        // With the session from the quick login, smallAdd answers code 200.
        assertEquals(200, request(LoginUtils::smallAdd).data.getCode());
        AppConfig2.token = "expired";
        // An expired token comes back as a normal reply whose message is "invalid token", not
        // through error().
        assertEquals("invalid token", request(LoginUtils::smallAdd).data.getMessage());
    }

    @Test
    public void usernameAndPhoneAccounts() throws Exception {
        initialised();
        // fetchUserName supplies a name that the register call below accepts.
        String name = request(LoginUtils::fetchUserName).data;
        LoginBean.Data registered = request((RequestListener<LoginBean.Data> l) -> LoginUtils.UsernameRegister(name, "secret1", l)).data;
        assertEquals(name, registered.getUsername());
        // Registering the same name again fails.
        assertEquals("already registered", request((RequestListener<LoginBean.Data> l) -> LoginUtils.UsernameRegister(name, "other", l)).error);
        assertEquals("wrong user name or password", request((RequestListener<LoginBean.Data> l) -> LoginUtils.UsernameLogin(name, "secret2", l)).error);
        assertEquals(registered.getUid(), request((RequestListener<LoginBean.Data> l) -> LoginUtils.UsernameLogin(name, "secret1", l)).data.getUid());
        // Phone registration uses the phone number as the user name.
        LoginBean.Data phone = request((RequestListener<LoginBean.Data> l) -> LoginUtils.PhoneRegister("13912345678", "668899", "secret3", l)).data;
        assertEquals("13912345678", phone.getUsername());
        assertTrue("the SMS code stays out of the log", ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("668899")));
        // Each registration gets its own token.
        assertFalse(phone.getToken().equals(registered.getToken()));
    }

    /** Pays an order of two chests, waits for the pay page, has the stand-in mark it paid if asked, and closes the page. */
    private WebView payAndClosePage(String orderId, String cpOrderId, boolean paid) throws Exception {
        // Kept so the wait below sees the pay page's dialog as a new one, not one left by an
        // earlier pay.
        Dialog before = ShadowDialog.getLatestDialog();
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsName("chest");
        order.setCount(2);
        order.setAmount(12);
        order.setExtrasParams("extra-7");
        // Two chests for an amount of 12 with extras extra-7, which the success report echoes.
        PayAdapter.getInstance().pay(activity, orderId, "chest", order, role());
        // The pay page opens after pay() returns, so the helper waits until a new dialog appears.
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        if (paid) {
            standIn.channel.markPaid(orderId); // what the player's payment at the channel would do
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Dismissing the page leads to the pay notifier call that the test reads next with next().
        dialog.dismiss();
        return page;
    }

    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("North");
        role.setGameRoleID("r7");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setGameRolePower("3400");
        return role;
    }

    private void initialised() throws Exception {
        SdkAdapter.getInstance().init(activity);
        SdkTestSupport.waitFor(() -> SdkAdapter.getInstance().isInited());
        received.clear();
    }

    private void loggedIn() throws Exception {
        initialised();
        UserAdapter.getInstance().login(activity);
        assertTrue(next().startsWith("login.onSuccess"));
    }

    /** Makes the call while nothing listens at the proxy's address, and waits for the notifier call it gives. */
    private String unreachable(Runnable call) throws Exception {
        // The port to restore afterwards.
        String port = System.getProperty("http.proxyPort");
        // Binding to port 0 takes a free port, and closing the socket at once leaves that port
        // with no listener, so requests through the proxy are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            call.run();
            return next();
        } finally {
            // Restored even if the call or the wait throws, so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The oldest notifier call not yet taken, waiting for it. */
    private String next() throws Exception {
        // Blocks until some notifier call arrives, then takes the oldest.
        SdkTestSupport.waitFor(() -> !received.isEmpty());
        return received.remove(0);
    }

    private <T> T notifier(Class<T> type, String name) {
        // One proxy handles every notifier method by recording the call instead of acting on it.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // The format is name.method, then the arguments in parentheses joined by commas, or
            // nothing when there are no arguments; a UserInfo shows only its uid, and null prints
            // as null. For example, onFailed("cp-1", "unpaid", "") becomes
            // "pay.onFailed(cp-1,unpaid,)".
            received.add(name + "." + method.getName() + (args == null ? "" : Arrays.stream(args)
                    .map(a -> a instanceof UserInfo ? "uid=" + ((UserInfo) a).getUID() : String.valueOf(a))
                    .collect(Collectors.joining(",", "(", ")"))));
            // All notifier methods return void, so null is the only result needed.
            return null;
        }));
    }

    /**
     * Keeps whichever callback came; done marks that one did.
     */
    private static final class Answer<T> implements RequestListener<T> {
        T data;
        String error;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void error(String msg) {
            error = msg;
            done = true;
        }
    }

    /**
     * Runs the request with a fresh Answer and waits until success or error sets done; the caller
     * reads data or error from it.
     */
    private static <T> Answer<T> request(Consumer<RequestListener<T>> call) throws Exception {
        Answer<T> answer = new Answer<>();
        call.accept(answer);
        SdkTestSupport.waitFor(() -> answer.done);
        return answer;
    }
}
