/*
 * Puts a draggable floating icon in its own window over the game activity, with a menu of login,
 * payment-record and website actions. show() builds the views and adds the window; hide() removes
 * it, stops pending work and drops the singleton. Touches move the icon, snap it to the nearer
 * side edge and open the menu on the opposite side. An idle countdown through mHandler and a Timer
 * task slides the icon half off screen until the next touch or click restores it. The handler and
 * listeners share the flag fields; the timer thread reads canAnimate.
 */
package com.gf.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.ui.GFPayRecordActivity;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class FloatCircleManager {
    /**
     * Created lazily without locking; hide() sets it back to null.
     */
    private static FloatCircleManager mInstance;

    /**
     * Message codes for mHandler: arm the hide countdown, restore from half-hidden, and perform
     * the half-hide.
     */
    private static final int LONGTIME_STATIC = 1;
    private static final int RESUME_FORMER = 2;
    private static final int DO_ON_UI = 3;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    public ViewGroup mFloatLayout;
    private LinearLayout layoutLeft;
    private LinearLayout layoutRight;
    private ImageView imgCenter;

    /**
     * Edge the icon last snapped to; picks the menu side and the hide direction.
     */
    private boolean onLeft = true;
    private boolean isShowIcon = true;// 是否显示完整icon
    /**
     * True while a menu panel is open; dragging is ignored meanwhile.
     */
    private boolean isShowing;
    /**
     * True from the half-hide until RESUME_FORMER restores the icon.
     */
    private boolean isShowHalf;
    /**
     * The timer thread reads this when a countdown ends, so the last write before then decides
     * whether the icon hides.
     */
    private boolean canAnimate = true;// 是否能开启动画，禁止动画卡顿

    /**
     * Pixels, read each time show() builds the window; used as the right-edge snap position.
     */
    private float screenWidth;

    private float startX;
    private float startY;
    private float upX;
    private float upY;
    /**
     * Time carried by the previous LONGTIME_STATIC message; 0 until the first one.
     */
    private long startTime = 0;

    private Activity mActivity;

    /**
     * One per manager; once hide() cancels it, it cannot schedule again.
     */
    Timer timer = new Timer();
    // The pending half-hide task; a new request cancels it.
    private TimerTask hideTask;

    /**
     * Bound to the Looper of the thread that creates the manager; all view changes below run
     * there, and the Timer task only posts to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONGTIME_STATIC:
                    // Requests from waitClose(true) carry a time 2000 ms ahead of the clock.
                    long secondTime = msg.getData().getLong("time");

                    // Example: a previous request at 10000 and a click request stamped 12500
                    // differ by 2500, so hiding is re-enabled; two plain requests 500 ms apart
                    // disable it unless the icon is already half-hidden. On the first message
                    // startTime is 0, so neither branch runs.
                    if (startTime != 0
                            && secondTime - startTime > 2000) {
                        canAnimate = true;
                    } else if (startTime != 0) {
                        if (!isShowHalf) {
                            canAnimate = false;
                        }
                    }

                    // This request's time becomes the previous one for the next check.
                    startTime = secondTime;

                    synchronized (FloatCircleManager.class) {
                        // After 2000 ms the timer thread half-hides the icon if hiding is still
                        // allowed, posting back to the UI thread through DO_ON_UI. Each request
                        // replaces the pending task, so only the latest one can half-hide the icon.
                        if (hideTask != null) {
                            hideTask.cancel();
                        }
                        hideTask = new TimerTask() {

                            @Override
                            public void run() {
                                if (canAnimate) {
                                    mHandler.sendEmptyMessage(DO_ON_UI);
                                }
                            }
                        };
                        timer.schedule(hideTask, 2000);
                    }

                    break;
                case RESUME_FORMER:
                    if (isShowHalf) {

                        // Resets the icon image before sliding it back.
                        imgCenter.setImageResource(
                                ResUtil.getDrawableId(mActivity, "gf_floatcircle_icon"));
                        TranslateAnimation restoreAnimation;

                        if (onLeft) {// 左边
                            // Slides from half its own width past the left edge back to its
                            // laid-out place; the right case mirrors this.
                            restoreAnimation =
                                    new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                                            -0.50f, TranslateAnimation.RELATIVE_TO_SELF,
                                            0f, TranslateAnimation.RELATIVE_TO_SELF,
                                            0f, TranslateAnimation.RELATIVE_TO_SELF,
                                            0f);
                        } else {// 右边
                            restoreAnimation =
                                    new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                                            0.5f, TranslateAnimation.RELATIVE_TO_SELF,
                                            0f, TranslateAnimation.RELATIVE_TO_SELF,
                                            0f, TranslateAnimation.RELATIVE_TO_SELF,
                                            0f);
                        }
                        // fillAfter keeps the end position once the 400 ms slide finishes.
                        restoreAnimation.setDuration(400);
                        restoreAnimation.setFillAfter(true);

                        imgCenter.startAnimation(restoreAnimation);
                        isShowIcon = true;
                        isShowHalf = false;
                    }
                    break;
                case DO_ON_UI:
                    // Clearing isShowIcon makes the next touch or click restore the icon instead
                    // of dragging or opening the menu.
                    isShowHalf = true;
                    canAnimate = false;
                    isShowIcon = false;
                    TranslateAnimation hideAnimation;

                    if (onLeft) {// 左边
                        // Slides half its width off the left edge, or off the right edge below;
                        // fillAfter holds it there.
                        hideAnimation =
                                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                                        0f, TranslateAnimation.RELATIVE_TO_SELF,
                                        -0.50f, TranslateAnimation.RELATIVE_TO_SELF,
                                        0f, TranslateAnimation.RELATIVE_TO_SELF,
                                        0f);
                    } else {// 右边
                        hideAnimation =
                                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                                        0f, TranslateAnimation.RELATIVE_TO_SELF,
                                        0.5f, TranslateAnimation.RELATIVE_TO_SELF,
                                        0f, TranslateAnimation.RELATIVE_TO_SELF,
                                        0f);
                    }
                    hideAnimation.setDuration(400);
                    hideAnimation.setFillAfter(true);

                    imgCenter.startAnimation(hideAnimation);

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each menu action runs and then calls clickIcon(), which closes the open panel.
     */
    private View.OnClickListener clickInfo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GFGameSDK.getInstance().login(mActivity);
            clickIcon();
        }
    };
    private View.OnClickListener clickPayCord = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityManager.startActivityNotFinish(mActivity, GFPayRecordActivity.class);
            clickIcon();
        }
    };
    private View.OnClickListener clickWebSite = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Tools.openOfficalWebsite(mActivity);
            clickIcon();
        }
    };

    private FloatCircleManager() {
    }

    public static FloatCircleManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatCircleManager();
        }
        return mInstance;
    }

    /**
     * Only stores the activity; show() builds the window for GFGameSDK's game activity.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    @SuppressWarnings("deprecation")
    private void initFloatCircle(Activity activity) {
        mActivity = activity;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Deprecated Display.getWidth(); pixel width used by the edge snap.
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();

        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the icon window to the windows behind, and
        // NOT_FOCUSABLE leaves key input with the game.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With top-left gravity, x and y are pixel offsets from the screen's top-left; the icon
        // starts at the left edge, 152 px down.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 152;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(activity);
        mFloatLayout = (ViewGroup) inflater.inflate(
                ResUtil.getLayoutId(activity,"gf_floatcircle"), null);

        imgCenter = mFloatLayout.findViewById(ResUtil.getId(activity,"icon"));
        layoutLeft = mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_left"));

        LinearLayout llLeftInfo =
                 mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_leftinfo"));
        LinearLayout llLeftPayCordInfo =
                 mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_leftpaycord"));
        LinearLayout llLeftWebSiteInfo =
                 mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_leftwebsite"));

        // The left and right panels carry the same three actions and share listeners; clickIcon
        // shows whichever panel is away from the edge.
        llLeftInfo.setOnClickListener(clickInfo);
        llLeftPayCordInfo.setOnClickListener(clickPayCord);
        llLeftWebSiteInfo.setOnClickListener(clickWebSite);

        layoutRight = mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_right"));

        LinearLayout llRightInfo =
                 mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_rightinfo"));
        LinearLayout llRightPayCordInfo =
                 mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_rightpaycord"));
        LinearLayout llRightWebSiteInfo =
                 mFloatLayout.findViewById(ResUtil.getId(activity,"ll_floatcircle_rightwebsite"));
        llRightInfo.setOnClickListener(clickInfo);
        llRightPayCordInfo.setOnClickListener(clickPayCord);
        llRightWebSiteInfo.setOnClickListener(clickWebSite);

        // Starts the first hide countdown, then installs the touch and click handlers.
        waitClose(false);
        initTouch(activity);
    }

    private void waitClose(boolean isClick) {
        Message msg = Message.obtain();
        msg.what = LONGTIME_STATIC;
        Bundle data = new Bundle();
        long time = System.currentTimeMillis();
        // A click request is stamped 2000 ms ahead so its gap from the previous request passes the
        // 2000 ms test in LONGTIME_STATIC.
        if (isClick) {
            data.putLong("time", time + 2000);
        } else {
            data.putLong("time", time);
        }
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    private void initTouch(final Activity activity) {
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on a half-hidden icon only asks for it to be restored.
                if (!isShowIcon) {// 图标处于半隐藏状态
                    // 恢复至完整显示
                    mHandler.sendEmptyMessage(RESUME_FORMER);
                    return false;
                }

                // While a menu is open the gesture is not tracked, so the icon cannot move and the
                // click listener can close the menu.
                if (isShowing) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        startX = event.getRawX();
                        startY = event.getRawY();

                        // Blocks hiding for the whole gesture.
                        canAnimate = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 更新浮动窗口位置参数
                        wmParams.x =
                                (int) event.getRawX() - imgCenter.getMeasuredWidth() / 2;
                        wmParams.y =
                                (int) event.getRawY() - imgCenter.getMeasuredHeight() / 2
                                        - getStatusBarHeight(activity);
                        // 刷新
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                        isShowing = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // 靠向屏幕边缘
                        wmParams.x =
                                (int) (wmParams.x <= screenWidth / 2 ? 0 : screenWidth);
                        if (wmParams.x == 0) {
                            onLeft = true;
                        } else {
                            onLeft = false;
                        }

                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                        upX = event.getRawX();
                        upY = event.getRawY();

                        // Re-arms the idle countdown now the gesture is over.
                        canAnimate = true;
                        waitClose(false);
                        // 移动超过3则视为拖动，消费事件，不触发点击
                        if (Math.abs(upX - startX) > 3
                                || Math.abs(upY - startY) > 3) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        mFloatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickIcon();
            }
        });
    }

    private void clickIcon() {
        // A click on a half-hidden icon only restores it.
        if (!isShowIcon) {
            mHandler.sendEmptyMessage(RESUME_FORMER);
        } else {
            // Opening a panel leaves canAnimate false so the icon stays visible; closing sets it
            // true and restarts the countdown with a click request.
            canAnimate = false;
            if (isShowing) {
                // The panel opens on the side away from the snapped edge, so onLeft pairs with
                // layoutRight.
                if (onLeft) {
                    layoutRight.setVisibility(View.GONE);
                    isShowing = false;
                    canAnimate = true;
                    waitClose(true);
                } else {
                    layoutLeft.setVisibility(View.GONE);
                    isShowing = false;
                    canAnimate = true;
                    waitClose(true);
                }
            } else {
                if (onLeft) {
                    layoutRight.setVisibility(View.VISIBLE);
                    isShowing = true;
                } else {
                    layoutLeft.setVisibility(View.VISIBLE);
                    isShowing = true;
                }
            }
        }
    }

    private void removeInstance() {
        mInstance = null;
    }

    public void show() {

        // 是否展示悬浮球
        if (!SDKConfig.getInstance().getConfig().getData().canShowFloatingBall()) {
            return;
        }

        // The WindowManager, layout params and views are rebuilt from the current game activity on
        // every call.
        initFloatCircle(GFGameSDK.getInstance().getGameActivity());

        if (mWindowManager == null || mFloatLayout == null || wmParams == null) {
            return;
        }
        mWindowManager.addView(mFloatLayout, wmParams);
    }

    public void hide() {
        // 是否展示悬浮球
        if (!SDKConfig.getInstance().getConfig().getData().canShowFloatingBall()) {
            return;
        }

        if (mWindowManager == null || mFloatLayout == null) {
            return;
        }
        mWindowManager.removeView(mFloatLayout);
        // The dropped manager's messages and timer thread end here.
        mHandler.removeCallbacksAndMessages(null);
        timer.cancel();
        // getInstance() then creates a new manager with its own Handler and Timer.
        removeInstance();
    }

    private int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);

            Rect rect = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);

            // Top of the visible display frame of the activity's window, taken as the status-bar
            // height; any exception leaves 0.
            statusBarHeight = rect.top;
        } catch (Exception e) {
        }
        return statusBarHeight;
    }
}
