/*
 * Hosts the Facebook gift pages: like, share and invite each run as a child activity whose window
 * is embedded in the central layout, switched by three tab views. The static startForGift is the
 * entry point: it loads gift info, shows a blocking progress dialog, then runs the like, share and
 * invite tasks one after another, each step moving on whether the previous one succeeded or
 * failed. The first window focus loads the like page and records the tab bar size that is later
 * passed to the share and invite pages.
 */
package com.gf.sdk.fbgift.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gf.sdk.fbgift.bean.FacebookGiftAPITask;
import com.gf.sdk.fbgift.bean.FacebookGiftCallback;
import com.gf.sdk.fbgift.bean.GiftUtils;
import com.gf.sdk.utils.ResUtil;

// GiftActivity礼物主页面
public class GiftActivity extends ActivityGroup {

    private static final String TAG = "GiftActivity";

    // 赠送礼物标签
    private LinearLayout giftTitle;
    // 取消按钮
    private Button btnCancel;

    // 赠送点赞界面
    private RelativeLayout btnLike;

    // 赠送分享界面
    private RelativeLayout btnShare;

    // 赠送邀请礼物界面
    private RelativeLayout btnInvite;

    // 新活动提示框
    private ImageView imgNewShare, imgNewInvite, imgNewLike;

    /**
     * Tab bar width in pixels, captured at first focus and handed to the share and invite pages;
     * it is 0 until then.
     */
    private int width;

    private int height;

    // 本地运行的Activity组件管理器
    private LocalActivityManager manager;

    // 主界面标签
    private LinearLayout giftLayout;

    /**
     * False until the first focus gain has loaded the default page.
     */
    private boolean isRuning;

    // 等待对话弹框
    private static ProgressDialog pdialog;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the share and invite pages, a missing layout here is not caught.
        setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_activitymain"));
        // Touch outside not allow out, press cancel btn can out
        setFinishOnTouchOutside(false);
        // initView must run first, because initListener attaches handlers to the views it looks
        // up.
        this.initView();
        this.initListener();
    }


    // 初始化视图
    private void initView() {
        // 选择标签
        giftTitle = findViewById(ResUtil.getId(this, "gift_title"));
        btnCancel = findViewById(ResUtil.getId(this, "btn_cancel"));
        btnLike = findViewById(ResUtil.getId(this, "btn_like"));
        btnShare = findViewById(ResUtil.getId(this, "btn_share"));
        btnInvite = findViewById(ResUtil.getId(this, "btn_invite"));
        // 设置新点赞标识
        imgNewLike = findViewById(ResUtil.getId(this, "img_new_like"));
        // All three "new" badges start visible, but setSelectedIndex(0) at the end of initView
        // hides the like badge again, so only share and invite show it on opening.
        imgNewLike.setVisibility(View.VISIBLE);
        // 设置新分享标识
        imgNewShare = findViewById(ResUtil.getId(this, "img_new_share"));
        imgNewShare.setVisibility(View.VISIBLE);
        // 设置新邀请标识
        imgNewInvite = findViewById(ResUtil.getId(this, "img_new_invite"));
        imgNewInvite.setVisibility(View.VISIBLE);
        // 主界面标签
        giftLayout = findViewById(ResUtil.getId(this, "gift_layout"));
        // 设置选中状态
        this.setSelectedIndex(0);
    }

    // 初始化按钮
    private void initListener() {
        // 点赞
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab highlights itself, starts its child activity under a fixed id in the
                // LocalActivityManager, and replaces whatever page was embedded in giftLayout with
                // the new window's decor view.
                GiftActivity.this.setSelectedIndex(0);
                Intent intent = new Intent(GiftActivity.this, LikeGiftActivity.class);
                // Unlike share and invite, the like page gets no width or height extras here; only
                // the first-focus load passes them.
                manager = GiftActivity.this.getLocalActivityManager();
                Window w = manager.startActivity("like", intent);
                View view = w.getDecorView();
                giftLayout.removeAllViews();
                giftLayout.addView(view);
            }

        });
        // 分享
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftActivity.this.setSelectedIndex(1);
                Intent intent = new Intent(GiftActivity.this, ShareGiftActivity.class);
                // width and height are the values captured at first focus, so a click before then
                // passes 0.
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                manager = GiftActivity.this.getLocalActivityManager();
                Window w = manager.startActivity("share", intent);
                View view = w.getDecorView();
                giftLayout.removeAllViews();
                giftLayout.addView(view);
            }

        });
        // 邀请
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftActivity.this.setSelectedIndex(2);
                Intent intent = new Intent(GiftActivity.this, InviteGiftActivity.class);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                manager = GiftActivity.this.getLocalActivityManager();
                Window w = manager.startActivity("invite", intent);
                View view = w.getDecorView();
                giftLayout.removeAllViews();
                giftLayout.addView(view);
            }

        });
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftActivity.this.finish();
            }
        });
    }

    // 点击状态改变
    private void setSelectedIndex(int position) {
        // Every tab starts from its normal drawable and only the chosen one switches to selected,
        // so exactly one is highlighted for positions 0 to 2; any other position leaves all three
        // normal and no badge changed. Example: position 1 sets share to
        // gf_fb_share_title_selected and hides imgNewShare.
        String curLike = "gf_fb_like_title_normal";
        String curShare = "gf_fb_share_title_normal";
        String curInvite = "gf_fb_invite_title_normal";
        // 选中“点赞”时，“新”标识不可见
        if (position == 0) {
            curLike = "gf_fb_like_title_selected";
            imgNewLike.setVisibility(View.GONE);

        } else if (position == 1) { // 选中“分享”时，“新”标识不可见
            curShare = "gf_fb_share_title_selected";
            imgNewShare.setVisibility(View.GONE);

        } else if (position == 2) {// 选中“邀请”时，“新”标识不可见
            curInvite = "gf_fb_invite_title_selected";
            imgNewInvite.setVisibility(View.GONE);
        }
        //设置对应的图片选中和非选中状态
        btnLike.setBackground(ResUtil.getDrawable(this, curLike));
        btnShare.setBackground(ResUtil.getDrawable(this, curShare));
        btnInvite.setBackground(ResUtil.getDrawable(this, curInvite));
    }

    /***
     * 用于Fb礼物接口，初次接入时默认调用点赞、分享、邀请接口，获取数据和状态
     *
     * @param activity
     */
    public static void startForGift(final Activity activity) {
        //初始化礼物信息
        GiftUtils.getInstance().initGiftInfo(activity);
        //显示加载等待对话框
        pdialog = ProgressDialog.show(activity, "",
                ResUtil.getString(activity, "gf_gift_loading_text"), true);
        // The user cannot dismiss the dialog; it is closed by the invite step's callbacks, which
        // reach it through the static pdialog field.
        pdialog.setCancelable(false);
        // Max and horizontal style are set after show(), which created the dialog as indeterminate
        // through its last argument.
        pdialog.setMax(100);
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // 点赞接口
        new FacebookGiftAPITask.FacebookGiftLike(activity, new FacebookGiftCallback() {

            @Override
            public void success(String data) {
                // Both branches move on to the share step, so a failed like call never stops the
                // chain; the result text and errors are only logged.
                if (data != null) {
                    Log.e(TAG, data);
                }
                doFacebookShare(activity);
            }

            @Override
            public void fail(String errInfo) {
                if (errInfo != null) {
                    Log.e(TAG, errInfo);

                }
                // 调用分享页面
                doFacebookShare(activity);

            }
        }).execute();

    }

    //分享接口
    public static void doFacebookShare(final Activity activity) {
        // Second step of the chain started by startForGift; success and failure both continue to
        // doFacebookInvite.
        new FacebookGiftAPITask.FacebookGiftShare(activity, new FacebookGiftCallback() {
            @Override
            public void success(String data) {
                if (data != null) {
                    Log.e(TAG, data);
                }
                doFacebookInvite(activity);
            }

            @Override
            public void fail(String errInfo) {
                if (errInfo != null) {
                    Log.e(TAG, errInfo);
                }
                doFacebookInvite(activity);
            }
        }).execute();
    }


    //邀请接口
    public static void doFacebookInvite(final Activity activity) {
        // Last step: its failure branch opens GiftActivity and dismisses the dialog directly,
        // while its success branch leaves that to the invite count query's callbacks.
        new FacebookGiftAPITask.FacebookGiftInvite(activity, new FacebookGiftCallback() {
            @Override
            public void success(String data) {

                if (data != null) {
                    Log.e(TAG, data);
                }

                // The page is opened only after the invite count query has answered, so
                // InviteGiftActivity starts with a current number when the query succeeds.
                new FacebookGiftAPITask.FacebookInviteQuery(activity, new FacebookGiftCallback() {
                    @Override
                    public void success(String data) {
                        // The query result must be a decimal integer; otherwise Integer.parseInt
                        // throws NumberFormatException before the page opens or the dialog closes.
                        // The count is stored on the shared gift info, which InviteGiftActivity
                        // reads.
                        GiftUtils.getInstance().getInfo().getInviteEvent().setInvitedNum(Integer.parseInt(data));
                        Intent intent = new Intent(activity, GiftActivity.class);
                        activity.startActivity(intent);
                        // pdialog is only assigned in startForGift, so it is null only if that
                        // method never ran.
                        if (pdialog != null) {
                            pdialog.dismiss();
                        }
                    }

                    @Override
                    public void fail(String errInfo) {
                        if (errInfo != null) {
                            Log.e(TAG, errInfo);

                        }
                        // A failed count query still opens the page; the invited number then keeps
                        // whatever value the gift info already held.
                        activity.startActivity(new Intent(activity, GiftActivity.class));
                        if (pdialog != null) {
                            pdialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void fail(String errInfo) {
                if (errInfo != null) {
                    Log.e(TAG, errInfo);
                }
                Intent intent = new Intent(activity, GiftActivity.class);
                activity.startActivity(intent);
                if (pdialog != null) {
                    pdialog.dismiss();
                }
            }
        }).execute();
    }

    //窗口获取焦点的回调
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With isRuning set, later focus changes return here and keep whichever page is currently
        // shown.
        if (isRuning)
            return;
        //当第一次获取到焦点时，默认选择页面（这里是点赞页面）
        if (hasFocus) {
            //获取宽度和高度
            width = giftTitle.getWidth();
            // Measured here because the tab bar has no size until it is laid out; these values are
            // reused for every later share or invite click.
            height = giftTitle.getHeight();

            manager = getLocalActivityManager();//活动管理器
            Intent intent = new Intent();
            intent.setClass(this, LikeGiftActivity.class);
            intent.putExtra("width", giftTitle.getWidth());
            intent.putExtra("height", giftTitle.getHeight());
            // The id "like" matches the one the like tab uses, so both paths refer to the same
            // child entry in the manager.
            Window w = manager.startActivity("like", intent);
            View view1 = w.getDecorView();
            giftLayout.removeAllViews();
            giftLayout.addView(view1);//填充view
            try {
                //适配屏幕大小位置
                android.widget.RelativeLayout.LayoutParams rllp = new android.widget.RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // giftLayout is placed below the tab bar and stretched between its left and right
                // edges, so the embedded page matches the bar's width.
                rllp.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "gift_title"));
                rllp.addRule(RelativeLayout.ALIGN_LEFT, ResUtil.getId(this, "gift_title"));
                rllp.addRule(RelativeLayout.ALIGN_RIGHT, ResUtil.getId(this, "gift_title"));
                rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                giftLayout.setLayoutParams(rllp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRuning = true;//标志位，只在第一次获取到焦点时执行
        }

    }

    //接受广播器
    class GiftReceiver extends BroadcastReceiver {

        /**
         * Shows a tab's "new" badge when the broadcast carries a non-empty extra named new_share,
         * new_invite or new_like; missing or empty extras leave badges as they are, so one
         * broadcast can raise several badges but never hides one.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播，如果有对应的参数传过来，点赞、分享、邀请对应的标签就显示“新”
            if (!TextUtils.isEmpty(intent.getStringExtra("new_share"))) {
                imgNewShare.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("new_invite"))) {
                imgNewInvite.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(intent.getStringExtra("new_like"))) {
                imgNewLike.setVisibility(View.VISIBLE);
            }
        }

    }


}
