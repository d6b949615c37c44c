/*
 * Test helpers shared by the SDK tests. server() brings up StandInServer marked available, and
 * init builds a FragmentActivity and runs InitController on it. waitFor polls a condition while
 * pumping the main looper, since SDK work finishes on background threads and posts its results
 * back. recorder turns each callback into a "data|msg" entry in a thread-safe list.
 */
package com.example.universalsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.init.Controller.InitController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Starts the stand-in server and the SDK as a game does, and waits for background work. */
public final class SdkTestSupport {
    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        // Availability is reset to true on every call, since a test may have left it false.
        server.setAvailable(true);
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked inside the loop, so the condition gets one more check after
            // each idle before the timeout fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the main-thread tasks posted by background work, and the sleep gives
            // those threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A game's activity after the SDK's init; the results land in the given lists. */
    static FragmentActivity init(List<String> success, List<String> failure) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new InitController().startUniversalSDKInit(activity, recorder(success), recorder(failure));
        // Init counts as settled once either callback has run or an activity has been started,
        // such as the update page.
        waitFor(() -> success.size() + failure.size() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    static FragmentActivity init() throws Exception {
        List<String> success = new CopyOnWriteArrayList<>();
        FragmentActivity activity = init(success, new CopyOnWriteArrayList<>());
        // The no-argument form demands exactly one success.
        assertTrue(success.size() == 1);
        return activity;
    }

    static CommonCallback recorder(List<String> into) {
        // Each call appends "data|msg", and a null value appears as "null".
        return (data, msg) -> into.add(data + "|" + msg);
    }
}
