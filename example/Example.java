/*
 * Two Robolectric tests drive the SDK end to end and print what comes back. channelPlugin
 * registers a printing proxy for each of the host's six notifiers, then runs init, login, role
 * report, pay, logout and exit through the adapters. Each step waits for a notifier call, the
 * server's role list or the pay dialog before the next one starts. gameSdk reads the Juhe config,
 * runs init with two callbacks, fetches the age tips, registers a player through StandInServer and
 * submits role info. The only state the helpers share is the notified counter, which every proxy
 * increments and waitForNotifier reads.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.Controller.JuheInitController;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.SubmitInfo.Controller.SubmitInfoController;
import com.example.universalsdk.init.Controller.InitController;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xingdun.PayAdapter;
import com.quicksdk.apiadapter.xingdun.SdkAdapter;
import com.quicksdk.apiadapter.xingdun.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.GameBackend;
import standin.StandInServer;

/** The example, under Robolectric with the stand-in server: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Number of calls that have reached any printing proxy; waitForNotifier compares it with a
     * snapshot to know that a step has reported.
     */
    private int notified;

    /** Plays the host framework of the channel plug-in and prints what each notifier receives. */
    @Test
    public void channelPlugin() throws Exception {
        // Started before any SDK call; its channel and game objects are read later, for
        // roleReports and register.
        StandInServer standIn = StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickSDK host = QuickSDK.getInstance();
        // All six notifiers are set before init, so every later report goes to a printing proxy
        // and increments notified.
        host.setInitNotifier(printing(InitNotifier.class));
        host.setLoginNotifier(printing(LoginNotifier.class));
        host.setSwitchAccountNotifier(printing(SwitchAccountNotifier.class));
        host.setLogoutNotifier(printing(LogoutNotifier.class));
        host.setPayNotifier(printing(PayNotifier.class));
        host.setExitNotifier(printing(ExitNotifier.class));

        SdkAdapter.getInstance().init(activity);
        // Returns after any one notifier call, so login starts only after init has reported,
        // whether it succeeded or failed.
        waitForNotifier();
        UserAdapter.getInstance().login(activity);
        waitForNotifier();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("North");
        role.setGameRoleID("r7");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setGameRolePower("3400");
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        // The role report is checked on the server's list rather than through a notifier, so the
        // wait polls that list.
        waitFor(() -> !standIn.channel.roleReports.isEmpty());
        System.out.println("channel server has the role reports (role:type) " + standIn.channel.roleReports);

        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("gem");
        order.setCount(60);
        order.setAmount(6);
        PayAdapter.getInstance().pay(activity, "order-1", "gem", order, role);
        // pay shows its page in a dialog; the test waits until Robolectric has recorded one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog payDialog = ShadowDialog.getLatestDialog();
        // The page is taken as the first child of the dialog's content frame; the cast fails if
        // the dialog puts a different view there.
        WebView page = (WebView) ((ViewGroup) payDialog.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("pay page shown: " + shadowOf(page).getLastLoadedUrl() + "; closed without paying");
        // Dismissing is the close-without-paying path; the next wait ends on whichever notifier
        // call that causes.
        payDialog.dismiss();
        waitForNotifier();

        // logout and exit are not waited for, so their notifier lines print only if they arrive
        // before the test ends.
        UserAdapter.getInstance().logout(activity);
        SdkAdapter.getInstance().exit(activity);
    }

    /** Calls the game SDK as a game does: Juhe config, init, age tips, role info; prints each result. */
    @Test
    public void gameSdk() throws Exception {
        StandInServer standIn = StandInServer.start();
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JuheInitController juhe = new JuheInitController();
        juhe.readJuHeSet(game);
        System.out.println("Juhe config: app_id=" + CommonStatus.getInstance().getGameStatus().app_id
                + " package_id=" + CommonStatus.getInstance().getGameStatus().package_id);
        // The callbacks may run on a worker thread while the test thread reads the list, so a
        // thread-safe list is used.
        List<String> init = new CopyOnWriteArrayList<>();
        new InitController().startUniversalSDKInit(game, (data, msg) -> init.add("game SDK init succeeded"),
                (data, msg) -> init.add("game SDK init failed: " + data));
        waitFor(() -> !init.isEmpty());
        // Whichever callback ran first added the only entry.
        System.out.println(init.get(0));
        JuHeAgeAppropriateMapper tips = juhe.startJuHeInit(game);
        System.out.println("age-appropriate tips: success=" + tips.success + " page=" + tips.content_url);
        // The SDK's login screens are not part of this project: the player is registered at the stand-in.
        GameBackend.User player = standIn.game.register("player1", "abc123", "13800000000");
        // The test does not wait after this call, so a callback that runs later may print nothing.
        new SubmitInfoController().startSubmitInfo("1", player.id, "r7", "Hero", "12", "1", "North",
                (data, msg) -> System.out.println("role info submitted for user " + player.id),
                (data, msg) -> System.out.println("role info refused: " + data));
    }

    /**
     * Builds a dynamic proxy for the given interface whose every call increments notified and
     * prints Type.method(args). UserInfo arguments print as uid and token. The handler returns
     * null, so it fits only methods that return void or an object; a method returning a primitive
     * would fail when the proxy unboxes the null.
     */
    private <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            notified++;
            // args is null for a method without parameters, which prints as "()".
            System.out.println(type.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.stream(args)
                    .map(a -> a instanceof UserInfo ? "uid=" + ((UserInfo) a).getUID() + " token=" + ((UserInfo) a).getToken() : String.valueOf(a))
                    .collect(Collectors.joining(", ", "(", ")"))));
            return null;
        }));
    }

    private void waitForNotifier() throws Exception {
        // Only calls that arrive after this snapshot end the wait.
        int before = notified;
        waitFor(() -> notified > before);
    }

    /** Runs the paused main looper until done, while the requests run on their threads. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Ten seconds from now; past it an AssertionError fails the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Under Robolectric the main looper is paused, so tasks posted to it, such as
            // runOnUiThread from a request thread, run only here; without it those callbacks never
            // run and the wait times out.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the request threads time to progress between checks.
            Thread.sleep(5);
        }
    }
}
