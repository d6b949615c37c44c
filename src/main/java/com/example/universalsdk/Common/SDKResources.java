/*
 * Mutable holder, reached through CommonStatus, of the context, screen sizes, init answer, float
 * window views and the page UniversalActivity shows. doToPx and getTextSize both read the display
 * density from universalContext, so setUniversalContext must be called before either one.
 * getTextSize also needs universalHeight to be set.
 */
package com.example.universalsdk.Common;

import android.content.Context;

import com.example.universalsdk.Float.FloatWindowLayout;
import com.example.universalsdk.Float.View.FloatImage;
import com.example.universalsdk.init.Mapper.InitMapper;

/**
 * Sizes and views that the SDK's screens share. Sizes are in pixels; universalFloat, universalWidth
 * and universalHeight are set from the screen at init.
 */
public class SDKResources {
    /** The pages that UniversalActivity shows. */
    public enum EnumPage {
        UpdatePage,
        ForgetPassPage
    }

    // Panel height in dp on which text sizes are based; getTextSize scales from it.
    private static final double BASE_PANEL_HEIGHT = 295;

    /**
     * Needed by doToPx and getTextSize for the display density; both throw NullPointerException
     * until it is set.
     */
    private Context universalContext;
    private boolean vertical = false;
    /**
     * In pixels. FloatWindowUtils sizes its icon at 14% of universalFloat.
     */
    private int universalFloat, universalWidth, universalHeight;
    /**
     * Holds the init answer; FloatWindowUtils takes the float icon's bitmap from it.
     */
    private InitMapper initMapper;
    private FloatWindowLayout floatView;
    private FloatImage floatImage;
    /**
     * UniversalActivity reads this in onCreate and onBackPressed, so it must be set before that
     * activity starts.
     */
    private EnumPage page;

    public int doToPx(double dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * universalContext.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * A text size in dp for the SDK's panel: the given size scaled by the panel's height.
     */
    public float getTextSize(int size) {
        // size * universalHeight is an int product, then it is divided by the panel's height in
        // pixels. For example, size 14, a height of 590 px and density 2.0 give 8260 / 590 = 14.0,
        // so a panel 295 dp high keeps sizes unchanged.
        return (float) (size * universalHeight / (BASE_PANEL_HEIGHT * universalContext.getResources().getDisplayMetrics().density));
    }

    public Context getUniversalContext() {
        return universalContext;
    }

    public void setUniversalContext(Context universalContext) {
        this.universalContext = universalContext;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public int getUniversalFloat() {
        return universalFloat;
    }

    public void setUniversalFloat(int universalFloat) {
        this.universalFloat = universalFloat;
    }

    public int getUniversalWidth() {
        return universalWidth;
    }

    public void setUniversalWidth(int universalWidth) {
        this.universalWidth = universalWidth;
    }

    public int getUniversalHeight() {
        return universalHeight;
    }

    public void setUniversalHeight(int universalHeight) {
        this.universalHeight = universalHeight;
    }

    public InitMapper getInitMapper() {
        return initMapper;
    }

    public void setInitMapper(InitMapper initMapper) {
        this.initMapper = initMapper;
    }

    public FloatWindowLayout getFloatView() {
        return floatView;
    }

    public void setFloatView(FloatWindowLayout floatView) {
        this.floatView = floatView;
    }

    public FloatImage getFloatImage() {
        return floatImage;
    }

    public void setFloatImage(FloatImage floatImage) {
        this.floatImage = floatImage;
    }

    public EnumPage getPage() {
        return page;
    }

    public void setPage(EnumPage page) {
        this.page = page;
    }
}
