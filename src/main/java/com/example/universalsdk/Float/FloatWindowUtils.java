/*
 * Stateless singleton that builds the float window over an activity and stores it in SDKResources
 * for other code to reach. It reads SDKResources for the init answer's bitmap and the
 * universalFloat size, and FloatViewManager for the vertical position. The init answer and the
 * sizes must therefore be set before initDebugPanelFloatWindow is called. The context passed in
 * must be an Activity, since the method casts it to post to the UI thread.
 */
package com.example.universalsdk.Float;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Float.View.FloatImage;

/**
 * Creates the float window over the game's activity.
 */
public class FloatWindowUtils {
    private static final FloatWindowUtils instance = new FloatWindowUtils();

    public static FloatWindowUtils getInstance() {
        return instance;
    }

    /**
     * Adds the float window, showing the init logo, at the left edge and at floatPercent of the
     * screen's height. May be called from any thread; the window is added on the UI thread.
     */
    public void initDebugPanelFloatWindow(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, because the window manager and the views must be used
                // there.
                SDKResources resources = CommonStatus.getInstance().getSdkResources();
                // An anonymous FloatWindowLayout that overrides its two hooks: the key
                // "universalFloat" and sticking to a side.
                FloatWindowLayout floatView = new FloatWindowLayout(context) {
                    @Override
                    public String uniqueStr() {
                        return "universalFloat";
                    }

                    @Override
                    public Boolean stickySide() {
                        return true;
                    }
                };
                FloatImage floatImage = new FloatImage(context);
                // Throws NullPointerException if no init answer has been stored in SDKResources
                // yet.
                floatImage.setImageBitmap(resources.getInitMapper().getHttpBitmap());
                // The icon is as high as the space that setPosition keeps free at the screen's edge.
                int size = (int) (resources.getUniversalFloat() * 0.14);
                floatView.addView(floatImage, new FrameLayout.LayoutParams(size, size));
                // TYPE_APPLICATION ties the window to the activity, through the window manager
                // taken from that activity. FLAG_NOT_FOCUSABLE leaves key input to the game window
                // underneath.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                // With CENTER_VERTICAL, the window's y offset is counted from the screen's middle.
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
                // Marked as added only after addView has returned without throwing.
                floatView.setAddToWindowManager(true);
                resources.setFloatView(floatView);
                resources.setFloatImage(floatImage);
                // Positioned last, after the view is in the window manager and stored in
                // SDKResources.
                floatView.setPosition(FloatViewManager.floatPercent);
            }
        });
    }

    /**
     * The width in pixels of the default display, in its current orientation.
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
