/*
 * Drives the SDK's float window with synthetic touch events and checks its layout params. The
 * vertical position comes from a percentage of the usable screen height, and a drag moves the
 * window. Releasing snaps it to the nearer side edge, and after idling at an edge the icon fades
 * and slides half out of view. The last part finds the window's edge-check threads by their
 * stack-frame class names. It then confirms those threads end once the view is removed from the
 * WindowManager.
 */
package com.example.universalsdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.Float.FloatWindowUtils;
import com.example.universalsdk.Float.View.FloatImage;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    @Test
    public void theFloatWindowIsPlacedDraggedSnappedToAnEdgeAndHalfHidden() throws Exception {
        SdkTestSupport.server();
        FragmentActivity game = SdkTestSupport.init();
        SDKResources resources = CommonStatus.getInstance().getSdkResources();
        SdkTestSupport.waitFor(() -> resources.getFloatView() != null);
        FloatWindowLayout floatView = resources.getFloatView();
        FloatImage icon = resources.getFloatImage();
        Context context = floatView.getContext();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // y is measured from the centre as (percent/100 − 0.5) × usable height, e.g. 80 gives 0.3
        // × usable height and 25 gives −0.25 ×.
        int usableHeight = (int) (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()
                - resources.getUniversalFloat() * 0.14);
        assertEquals("placed at icon_place (30%)", -(int) (0.2f * usableHeight), params.y);
        floatView.setPosition(80);
        assertEquals((int) (0.3f * usableHeight), params.y);
        floatView.setPosition(25);
        assertEquals(-(int) (0.25f * usableHeight), params.y);

        int width = FloatWindowUtils.getInstance().getScreenWidth(context);
        // The down point at x 10 anchors the drag, and later moves place the window relative to
        // it.
        touch(floatView, MotionEvent.ACTION_DOWN, 10, 500);
        touch(floatView, MotionEvent.ACTION_MOVE, 200, 540);
        touch(floatView, MotionEvent.ACTION_MOVE, width / 2 + 100, 560);
        // The window follows the finger minus the down point's 10-pixel offset, so x = width/2 +
        // 100 − 10.
        assertEquals(width / 2 + 90, params.x);
        touch(floatView, MotionEvent.ACTION_UP, width / 2 + 100, 560);
        // Advancing the main looper's clock 300 ms lets the posted snap run to completion.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Released right of centre, it snaps so that its right side meets the screen edge: x is
        // width minus the view's width.
        assertEquals("snapped to the right edge", width - floatView.getWidth(), params.x);
        // idle at the edge, it fades and hides half of itself
        SdkTestSupport.waitFor(() -> icon.getAlpha() == 0.4f);
        // The icon slides right by half its own width; the right shift by 1 halves it.
        assertEquals(icon.getWidth() >> 1, icon.getTranslationX(), 0);

        touch(floatView, MotionEvent.ACTION_DOWN, width - 10, 560);
        // A move back to x 100 pulls it off the edge, which undoes the fade and the half-hide.
        touch(floatView, MotionEvent.ACTION_MOVE, 100, 560);
        assertEquals("a drag shows it whole again", 1.0f, icon.getAlpha(), 0);
        assertEquals(0, icon.getTranslationX(), 0);
        touch(floatView, MotionEvent.ACTION_UP, 100, 560);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Released at x 100, left of centre, it snaps to x 0.
        assertEquals("snapped to the left edge", 0, params.x);

        // a float window taken off the screen ends its edge check
        Set<Thread> before = edgeChecks();
        // Opening the debug panel window starts a new edge-check thread, and the threads seen
        // before the call are excluded from the wait.
        FloatWindowUtils.getInstance().initDebugPanelFloatWindow(game);
        Set<Thread> started = new HashSet<>();
        SdkTestSupport.waitFor(() -> {
            started.addAll(edgeChecks());
            started.removeAll(before);
            return !started.isEmpty();
        });
        ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).removeView(resources.getFloatView());
        // Waits until every thread found for the new window has exited.
        SdkTestSupport.waitFor(() -> started.stream().noneMatch(Thread::isAlive));
        // Puts back the view and icon read at the start, since the removed view was the one
        // SDKResources held.
        resources.setFloatView(floatView);
        resources.setFloatImage(icon);
    }

    /** The threads running a float window's edge check. */
    private static Set<Thread> edgeChecks() {
        // A thread counts when any of its frames belongs to an inner or anonymous class of
        // FloatWindowLayout, matched by the "$" name prefix.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(FloatWindowLayout.class.getName() + "$")))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    private static void touch(FloatWindowLayout view, int action, float x, float y) {
        // Down time and event time are both now; the trailing 0 is the meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to MotionEvent's pool after dispatch.
        event.recycle();
    }
}
