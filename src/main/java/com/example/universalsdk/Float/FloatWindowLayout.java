/*
 * A draggable floating container that lives in the WindowManager rather than in a layout.
 * onInterceptTouchEvent decides whether a gesture is a drag, and onTouchEvent then moves the
 * window by raw-coordinate deltas. On release, subclasses whose stickySide() returns true are
 * animated to the nearer horizontal edge. A thread started in the constructor wakes every 4
 * seconds and, when the window sits at an edge, dims the shared float image and slides it half off
 * screen; the next touch restores it. lastX/lastY are seeded on ACTION_DOWN in
 * onInterceptTouchEvent and consumed by touchMove, so that order must hold.
 */
package com.example.universalsdk.Float;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Float.View.FloatImage;

import java.math.BigDecimal;

public abstract class FloatWindowLayout extends FrameLayout {
    private Float lastX = 0.0F, lastY= 0.0F, downX = 0.0F,
            downY = 0.0F;  //小球初始坐标位置
    private Boolean startMove = false;  //发生移动的标记
    private ValueAnimator animator = null;   //小球贴边动画
    private Boolean isAddToWindowManager=false;  //是否添加到WindowManager
    private Thread edgeCheck;  //贴边检查线程，小球离开窗口时结束

    /**
     * @return 小球添加到WindowManager判断
     */
    public Boolean getAddToWindowManager() {
        return isAddToWindowManager;
    }

    /**
     * @param addToWindowManager 小球添加到WindowManager标记
     */
    public void setAddToWindowManager(Boolean addToWindowManager) {
        isAddToWindowManager = addToWindowManager;
    }

    /**
     * @param y y轴位置百分比（50.0F为中间）
     */
    public void setPosition( float y){
        // yval is the display height minus 0.14 of getUniversalFloat(), and y is a percentage
        // mapped around 50 as the zero point. For example, with yval = 1000, y = 25 gives -250, y
        // = 50 gives 0 and y = 75 gives 250; both branches truncate toward zero.
        int yval;
        yval = (int)(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() - CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.14);
        int delta = 0;

        if (y < 50){
            delta = -1 * (int)((50 - y) / 100f * yval);
        }
        else{
            delta = (int)((y - 50) / 100f * yval);
        }
        Log.v("yzh", "高度：：" + yval);
        Log.v("yzh", "悬浮球位置：" + delta);
        // 获取布局参数
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // The params are null until the view has been given WindowManager layout params, and in
        // that case nothing moves.
        if (params != null){
            // 调整窗口位置
            params.y = delta ;
            // Any exception from updateViewLayout, such as the view not being attached to the
            // window manager, is swallowed and leaves the position unchanged.
            try {
                WindowManager manager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
                // 刷新布局
                manager.updateViewLayout(this, params);

            }catch (Exception e){
            }

        }

    }
    public FloatWindowLayout(Context context) {
        super(context);
        //定时检查小球是否贴边，贴边时变半透明并隐藏一半
        edgeCheck = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when the thread is interrupted during sleep, which is what
                // onDetachedFromWindow triggers.
                while (true){
                    try {
                        Thread.sleep(4000);
                        if (CommonStatus.getInstance().getSdkResources().getFloatImage() != null) {
                            final FloatImage icv = CommonStatus.getInstance().getSdkResources().getFloatImage();
                            ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WindowManager.LayoutParams params = (WindowManager.LayoutParams)getLayoutParams();
                                    if (params != null){
                                        int width = FloatWindowUtils.getInstance().getScreenWidth(getContext());
                                        // Docking is detected by exact equality: x == 0 for the
                                        // left edge, or the right side of the image exactly at
                                        // screen width. A window left anywhere in between is not
                                        // touched.
                                        if (params.x == 0) {
                                            icv.setAlpha(0.4f);
                                            // The unary minus applies before the shift, so an
                                            // image 120 px wide moves by -60, leaving half of it
                                            // off the left edge.
                                            icv.setTranslationX(-icv.getWidth() >> 1);
                                        }else if( params.x + icv.getWidth() == width){
                                            icv.setAlpha(0.4f);
                                            icv.setTranslationX(icv.getWidth() >> 1);
                                        }
                                    }
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        edgeCheck.start();

    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Taken off the screen: the edge check ends and lets go of this view and its activity.
        edgeCheck.interrupt();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so this view stays the touch target for the rest of a gesture
        // it has intercepted.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // On ACTION_DOWN the delta is zero, because onInterceptTouchEvent has just stored
                // the same raw coordinates in lastX/lastY.
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                touchCancel();
                break;

            case MotionEvent.ACTION_CANCEL:
                touchCancel();
                break;

            default:
                break;
        }
        return true;
    }
    private void touchMove(MotionEvent event) {
        FloatImage icv = CommonStatus.getInstance().getSdkResources().getFloatImage();
        // Undoes the half-hidden, dimmed state set by the edge-check thread as soon as the ball is
        // dragged.
        if (icv.getAlpha() != 1.0f || icv.getTranslationX() != 0f){
            icv.setAlpha(1.0f);
            icv.setTranslationX(0f);
        }
        float x = event.getRawX();
        float y = event.getRawY();

        // 获取偏移量
        int mx = Float.valueOf(x - lastX).intValue();
        int my = Float.valueOf(y - lastY).intValue();

        lastX = x;
        lastY = y;

        // 获取布局参数
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (params != null){
            // 调整窗口位置
            params.x += mx;
            params.y += my;
            // 刷新布局
            WindowManager manager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
            manager.updateViewLayout(this, params);
        }

    }

    private void touchCancel() {
        // Snapping happens only for subclasses that opt in; otherwise the window stays wherever it
        // was dropped.
        if (stickySide()) {
            final WindowManager.LayoutParams params = (WindowManager.LayoutParams)getLayoutParams();
            int width = FloatWindowUtils.getInstance().getScreenWidth(getContext());
            int startX = params.x;
            // The view's centre is compared with the screen's centre. With width 1080 and view
            // width 100, startX 600 gives 650 > 540, so it snaps to 980; startX 300 gives 350, so
            // it snaps to 0.
            int endX = (startX + getWidth() / 2 > width / 2) ? width - getWidth() : 0;

            animator = ValueAnimator.ofInt(startX, endX);
            animator.setDuration(200);
            animator.setInterpolator(animator.getInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.x = (int)animation.getAnimatedValue();
                    // Once the view leaves the window, the animation cancels itself rather than
                    // updating a detached view.
                    if (isAttachedToWindow()){
                        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(FloatWindowLayout.this, params);
                        return;
                    }
                    animation.cancel();
                }
            });
            animator.start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A snap animation still running would overwrite params.x and fight the new drag,
                // so it is stopped first.
                if (animator != null) {
                    animator.cancel();
                }
                startMove = false;
                downX = event.getRawX();
                downY = event.getRawY();

                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the last event. Once either
                // axis passes the system touch slop, returning true takes the gesture away from
                // the children. Smaller movements, such as taps, stay with the children.
                float mx = Math.abs(event.getRawX() - downX);
                float my = Math.abs(event.getRawY() - downY);
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();  //系统预设识别事件滑动距离
                if (startMove || mx > touchSlop || my > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startMove = false;
                break;

            default:
                break;
        }
        return false;
    }
    /**
     * Divides through string-built BigDecimals and rounds half-up to scale decimals, so div(10, 3,
     * 2) gives 3.33. A zero divisor throws ArithmeticException from BigDecimal.divide.
     */
    private double div(double v1,double v2,int scale){
        if(scale<0){
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        java.math.BigDecimal b1 = new java.math.BigDecimal(Double.toString(v1));
        java.math.BigDecimal b2 = new java.math.BigDecimal(Double.toString(v2));
        return b1.divide(b2,scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * 提供该显示区域唯一字符串标识
     * @return 该显示区域唯一字符串标识
     */
    public abstract String uniqueStr();

    /**
     * 是否需要自动贴边
     * @return true 贴边，false 不贴边
     */
    public abstract Boolean stickySide();
}
