/*
 * Shows a draggable floating icon over the game activity in an application window and manages its
 * menu and its edge hiding. Dragging moves the window under the finger, release snaps it to the
 * left or right edge, and a tap toggles the menu on the side facing into the screen. Idle requests
 * go to mHandler as LONGTIME_STATIC messages, each scheduling a Timer task that 2000 ms later, if
 * canAnimate is still true, posts DO_ON_UI to slide the icon half out of view. A later touch or
 * tap posts RESUME_FORMER to slide it back. show() builds and adds the window; hide() removes it,
 * stops the timer and drops the singleton.
 */
package com.rendanex.sdk.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.ui.HRGPayRecordActivity;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class FloatCircleManager {



    /**
     * 变量
     */
    private static FloatCircleManager mInstance;
    // 窗口管理器
    private WindowManager mWindowManager;
    // 这个父布局，用来装载图标和左右移动的linearlayout
    public ViewGroup mFloatLayout;
    // 窗口参数
    private WindowManager.LayoutParams wmParams;

    // 图标
    private ImageView imgCenter;
    // 左右移动
    private LinearLayout layoutLeft, layoutRight;
    // 活动
    private Activity mActivity;

    /**
     * Taken from the display size in pixels, and used as the x position the window snaps to on the
     * right edge.
     */
    private float screenWidth;// 屏幕宽度

    /**
     * Raw screen coordinates of the last press and release, compared on release to tell a drag
     * from a tap.
     */
    private float startX, upX, startY, upY;

    private boolean isShowing;// 是否显示左右布局
    private boolean onLeft = true; // 悬浮窗口是否靠左边
    /**
     * True once DO_ON_UI has slid the icon half out, until RESUME_FORMER slides it back.
     */
    private boolean isShowHalf;// 是否靠边
    /**
     * False while the icon is half hidden; the next touch or tap then only brings it back instead
     * of dragging or opening the menu.
     */
    private boolean isShowIcon = true;// 是否显示图标
    /**
     * Read by the hide task when it fires, not when it is scheduled, so clearing it at any point
     * in the 2000 ms wait stops that hide.
     */
    private boolean canAnimate = true;
    /**
     * Time carried by the previous LONGTIME_STATIC message; 0 means none has been handled yet, so
     * the first request skips the interval check.
     */
    private long startTime = 0;

    /**
     * The single Timer runs on a background thread. Its tasks only post DO_ON_UI to mHandler, so
     * the view changes happen on the handler's thread. hide() cancels it.
     */
    Timer timer = new Timer();
    // The pending half-hide task; a new request cancels it.
    private TimerTask hideTask;

    private FloatCircleManager(){
    }

    /**
     * Built lazily on first call. hide() clears the instance, so the next call gets a new manager
     * with a fresh Timer and Handler. The Handler field binds to the looper of the thread that
     * runs the constructor.
     */
    public static FloatCircleManager getInstance(){
        if (mInstance == null){
            mInstance = new FloatCircleManager();
        }
        return mInstance;
    }

    public void init(Activity activity){
        // This only stores the activity; initFloatCircle replaces it with the SDK's game activity
        // on each build.
        mActivity = activity;
    }

    /**
     * 初始化窗口
     */
    private void initFloatCircle(Activity activity) {

        this.mActivity = activity;
        //取得系统窗体
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // On API 17 and above the real size covers the whole display, system bars included; older
        // versions use the size of the area available to the app.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            //Android 4.2 or above
            mWindowManager.getDefaultDisplay().getRealSize(point);
        }else {
            mWindowManager.getDefaultDisplay().getSize(point);
        }
        screenWidth = point.x;

        // 用于控制在屏幕上添加或移除悬浮窗
        wmParams = new WindowManager.LayoutParams();
        // 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        // Starting position: the left edge, 152 px below the top, so onLeft's default of true
        // matches.
        wmParams.y = 152;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(mActivity);// 获取LayoutInflater对象

        // An area not listed in this switch keeps the default layout name.
        String channelArea = SDKConfig.getInstance().getChannel_area();
        String layoutFileName = "hrg_floatcircle";
        switch (channelArea) {
            case "HRG_IDN":
            case "HRG_KR":
            case "HRG_IN":
                layoutFileName = "hrg_floatcircle";
                break;
            case "HRG_JP":
                layoutFileName = "gf_floatcircle_jp";
                break;
            case "HRG_HMT":
                layoutFileName = "gf_floatcircle_hmt";
                break;
        }
        // 根据之前设置的悬浮窗布局文件，获得游戏悬浮窗对象
        mFloatLayout = (ViewGroup) inflater.inflate(ResUtil.getLayoutId(mActivity, layoutFileName), null);
        // The inflated layout must hold views with every id looked up here. Left and right menu
        // rows share the same listeners, so either panel acts the same way.
        imgCenter = mFloatLayout.findViewById(ResUtil.getId(mActivity, "icon"));

        layoutLeft = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_left"));
        LinearLayout llLeftInfo = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_leftinfo"));
        LinearLayout llLeftPayCord = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_leftpaycord"));
        LinearLayout llLeftWebSite = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_leftwebsite"));
        llLeftInfo.setOnClickListener(clickInfo);
        llLeftPayCord.setOnClickListener(clickPayCord);
        llLeftWebSite.setOnClickListener(clickWebSite);

        layoutRight = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_right"));
        LinearLayout llRightInfo = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_rightinfo"));
        LinearLayout llRightPayCord = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_rightpaycord"));
        LinearLayout llRightWebSite = mFloatLayout.findViewById(ResUtil.getId(mActivity, "ll_floatcircle_rightwebsite"));
        llRightInfo.setOnClickListener(clickInfo);
        llRightPayCord.setOnClickListener(clickPayCord);
        llRightWebSite.setOnClickListener(clickWebSite);

        // Starts the idle countdown right after the build, so a new icon half-hides after 2000 ms
        // unless a touch or tap cancels or blocks the task.
        waitClose(false);
        //调用 初始化触摸监听事件函数
        initTouch(mActivity);
    }

    /**
     * Sends the request through mHandler, so the timing check and task scheduling happen on the
     * handler's thread.
     */
    private void waitClose(boolean anim){
        Message msg = Message.obtain();
        msg.what = LONGTIME_STATIC;
        Bundle bundle = new Bundle();
        long time = System.currentTimeMillis();
        // With anim true the stamp is pushed 2000 ms ahead. If the previous stamp was 10000 and
        // this call runs at 10500, the handler sees 12500 - 10000 = 2500 > 2000 and sets
        // canAnimate; with anim false it sees 500, which blocks hiding.
        bundle.putLong(DO_ON_TIME, anim?time + DELAY_TIME:time);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化触摸监听事件
     *
     * @param activity
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouch(final Activity activity) {
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //在下一次靠边之前，无响应时间
                if (!isShowIcon) {
                    // Any touch on the half-hidden icon asks the handler to slide it back; nothing
                    // else is done with that touch.
                    mHandler.sendEmptyMessage(RESUME_FORMER);
                    return false;
                }
                //当点击展开左右两栏的时候，不响应位置更新
                if (isShowing) {
                    // While the menu is open the window cannot be dragged.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startX = event.getRawX();
                        startY = event.getRawY();
                        //取消靠边事件
                        canAnimate = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // The window is centred on the finger, with y corrected for the status
                        // bar. With raw y 500, icon height 100 and status bar 60, y becomes 500 -
                        // 50 - 60 = 390.
                        wmParams.x = (int) event.getRawX() - imgCenter.getMeasuredWidth() / 2;
                        wmParams.y = (int) event.getRawY() - imgCenter.getMeasuredHeight() / 2 - getStatusBarHeight(activity);
                        //刷新
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        isShowing = false;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // With screenWidth 1080 the split is 540: a window at x 600 goes to 1080
                        // and onLeft becomes false, while x 540 goes to 0.
                        wmParams.x = (int) (wmParams.x <= screenWidth / 2 ? 0 : screenWidth);
                        if (wmParams.x == 0) {
                            onLeft = true;
                        } else {
                            onLeft = false;
                        }
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        upX = event.getRawX();
                        upY = event.getRawY();
                        //重新开启靠边隐藏事件
                        canAnimate = true;
                        waitClose(false);
                        // This counts as a drag when either axis moved more than 3 px.
                        // Returning true then consumes the UP so onClick does not fire.
                        return Math.abs(upX - startX) > 3 || Math.abs(upY - startY) > 3;
                    }
                }
                return false;
            }
        });

        // Reached when the touch listener leaves the release unconsumed, which is a tap that moved
        // 3 px or less on each axis.
        mFloatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickIcon();
            }
        });
    }

    /**
     * Toggles the menu. The panel opened is the one away from the edge: with the icon on the left,
     * the right panel shows.
     */
    private void clickIcon(){
        if (!isShowIcon) {
            mHandler.sendEmptyMessage(RESUME_FORMER);
        } else {
            //取消靠边移动
            canAnimate = false;
            // Closing the menu allows hiding again, and waitClose(true) ensures the handler will
            // not block this request as too quick.
            if (isShowing) {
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
                // On opening, canAnimate stays false and no new request is sent, so the icon stays
                // fully shown while the menu is open.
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

    /**
     * 当点击或者悬浮框靠边的时候，启动消失事件
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the handler's looper and takes three kinds of message: scheduling a hide,
        // sliding back, and sliding half out.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONGTIME_STATIC:
                    Bundle bundle = msg.getData();
                    long time = bundle.getLong(DO_ON_TIME);
                    // More than 2000 ms between this request's time and the previous one
                    // re-enables hiding. A quicker repeat blocks it unless the icon is already
                    // half hidden.
                    if (startTime != 0) {
                        if (time - startTime > DELAY_TIME) {
                            canAnimate = true;
                        } else {
                            if (!isShowHalf){
                                canAnimate = false;
                            }
                        }
                    }
                    // This request's time becomes the previous one for the next check.
                    startTime = time;
                    //启动定时事件
                    synchronized (FloatCircleManager.class) {
                        // Every LONGTIME_STATIC message replaces the pending task, so only the
                        // latest request can half-hide the icon.
                        if (hideTask != null) {
                            // A task already run or cancelled is not affected; one still waiting
                            // never fires.
                            hideTask.cancel();
                        }
                        hideTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer thread, so it only posts a message and leaves
                                // the view changes to the handler.
                                if (canAnimate) {
                                    mHandler.sendEmptyMessage(DO_ON_UI);
                                }
                            }
                        };
                        timer.schedule(hideTask, DELAY_TIME);
                    }
                    break;
                case RESUME_FORMER:
                    // If the icon is not half hidden, the message does nothing.
                    if (isShowHalf) {
                        TranslateAnimation animation;
                        if (onLeft) {
                            // Moves the drawing from half its own width out to the left back to
                            // its normal place; the right side mirrors this with +0.5.
                            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f,
                                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f);
                        } else {
                            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f);
                        }
                        animation.setDuration(ANIM_TIME);
                        // 动画执行完后是否停留在执行完的状态
                        animation.setFillAfter(true);
                        // This is a view animation: only the drawing of the icon moves, while the
                        // window stays where updateViewLayout put it.
                        imgCenter.startAnimation(animation);
                        isShowIcon = true;
                        isShowHalf = false;
                    }
                    break;
                case DO_ON_UI:
                    // These flags make the next touch or tap bring the icon back, and keep a stale
                    // task from firing a second slide.
                    isShowHalf = true;
                    canAnimate = false;
                    isShowIcon = false;
                    // 悬浮窗的半隐藏动画
                    TranslateAnimation translateAnimation;
                    // The icon moves half its own width toward the edge it sits on: leftward when
                    // docked left, rightward otherwise.
                    if (onLeft) {
                        translateAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, -0.5f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f);
                    } else {
                        translateAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0f,
                                Animation.RELATIVE_TO_SELF, 0f);
                    }
                    // Fill-after keeps the half-hidden offset after the 400 ms slide instead of
                    // snapping back.
                    translateAnimation.setDuration(ANIM_TIME);//动画效果持续时间
                    translateAnimation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
                    imgCenter.startAnimation(translateAnimation);
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Message codes for mHandler: slide half out, schedule a hide, and slide back.
     */
    private static final int DO_ON_UI = 3;
    private static final int LONGTIME_STATIC = 1;
    private static final int RESUME_FORMER = 2;
    /**
     * The idle time before the icon half-hides: the hide task waits this long, the handler
     * compares request times against it, and waitClose(true) adds it to the request time.
     */
    private final static int DELAY_TIME = 2000;
    /**
     * Duration in ms of both the half-hide slide and the slide back.
     */
    private final static int ANIM_TIME = 400;

    /**
     * Bundle key for the timestamp a LONGTIME_STATIC message carries.
     */
    private final static String DO_ON_TIME = "time";

    /**
     * 登录按钮
     */
    private View.OnClickListener clickInfo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HRGGameSDK.getInstance().login(mActivity);
            // After starting login, clickIcon runs with the menu open, so it closes the menu and
            // restarts the idle countdown; the other two menu actions end the same way.
            clickIcon();
        }
    };

    /**
     * 支付记录
     */
    private View.OnClickListener clickPayCord = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityManager.startActivityNotFinish(mActivity, HRGPayRecordActivity.class);
            clickIcon();
        }
    };

    /**
     * 进入官网
     */
    private View.OnClickListener clickWebSite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.openOfficalWebsite(mActivity);
            clickIcon();
        }
    };

    private void removeInstance(){
        // A cancelled Timer cannot schedule again, so after hide() a fresh manager must be built
        // rather than reused.
        mInstance = null;
    }

    // ----------------------------- 公开方法 --------------------------------
    public void show(){
        // When the config forbids the floating ball, nothing is built or added.
        if (!SDKConfig.getInstance().getConfig().getData().canShowFloatingBall()){
            return;
        }
        // The views and params are rebuilt on every show; a view that is already added stays.
        if (mFloatLayout != null && mFloatLayout.getParent() != null){
            // A parent means the layout is already in the window, so a second show does nothing.
            return;
        }
        // Each show that passes the checks inflates a new layout and new params for the SDK's game
        // activity.
        initFloatCircle(HRGGameSDK.getInstance().getGameActivity());
        if (mWindowManager != null && mFloatLayout != null && wmParams != null){
            mWindowManager.addView(mFloatLayout, wmParams);
        }
    }

    public void hide(){
        if (!SDKConfig.getInstance().getConfig().getData().canShowFloatingBall()){
            return;
        }
        if (mWindowManager != null && mFloatLayout != null){
            try {
                mWindowManager.removeView(mFloatLayout);
                // The instance is cleared only after a successful removal. If removeView throws,
                // the old manager stays. The dropped manager's messages and timer thread end here.
                mHandler.removeCallbacksAndMessages(null);
                // After this the Timer thread ends, and mHandler has no messages left to run.
                timer.cancel();
                removeInstance();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取statusHeight
     *
     * @param activity
     * @return
     */
    private int getStatusBarHeight(Activity activity) {
        // The status bar height is taken as the top of the activity window's visible frame, and
        // falls back to 0 if that lookup throws.
        int statusHeight = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 通过窗口可见区域的顶部位置得到状态栏高度
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusHeight = frame.top;
        } catch (Exception e) {
            statusHeight = 0;
        }

        return statusHeight;
    }
}
