/*
 * Hosts a full-screen gift page with like, share and invite tabs; each tab runs a child activity
 * through the LocalActivityManager and puts that child's decor view into giftLayout. The static
 * startForGift shows a progress dialog and chains three Facebook gift tasks: like, then share,
 * then invite. Each step runs whether the previous one succeeded or failed, and the last step
 * opens this page and dismisses the dialog. On the first focus gain the title bar's size is
 * recorded and the like tab is loaded; share and invite clicks pass that size to their child
 * activities.
 */
package com.rendanex.sdk.fbgift.activity;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.utils.ResUtil;

public class GiftActivity extends ActivityGroup {

	private static final String TAG = "GiftActivity";
	private LinearLayout giftTitle;
	private LinearLayout giftLayout;
	private Button btnCancel;
	private RelativeLayout btnLike;
	private RelativeLayout btnShare;
	private RelativeLayout btnInvite;

	private ImageView imgNewShare;
	private ImageView imgNewInvite;
	private ImageView imgNewLike;

	/**
	 * Reassigned on every tab click and on the first focus gain; the id passed to startActivity
	 * ("like", "share", "invite") keys the child within this manager.
	 */
	private LocalActivityManager manager;
	/**
	 * Zero until the first focus gain records the title bar size, so a share or invite click made
	 * before then passes 0.
	 */
	private int width;
	private int height;
	/**
	 * Set after the first focused pass, so later focus changes do not reload the like tab or reset
	 * giftLayout's layout rules.
	 */
	private boolean isRuning;
	/**
	 * Static because it is shared by the static start chain; whichever final callback runs
	 * dismisses it, and each startForGift call replaces it.
	 */
	private static ProgressDialog pdialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		switch (SDKConfig.getInstance().getChannel_area()) {
		case "HRG_IDN":
		case "HRG_KR":
			setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_activitymain_kr"));
			break;
		case "HRG_JP":
		case "HRG_HMT":
			setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_activitymain"));
			break;
		case "HRG_IN":
			setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_activitymain_in"));
			break;
		default:
			setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_activitymain_in"));
			break;
		}

		// Touches outside the window do not close the page.
		setFinishOnTouchOutside(false);
		initView();
		initListener();

	}

	private void initView() {
		giftTitle = findViewById(ResUtil.getId(this, "gift_title"));
		btnCancel = findViewById(ResUtil.getId(this, "btn_cancel"));
		btnLike = findViewById(ResUtil.getId(this, "btn_like"));
		btnShare = findViewById(ResUtil.getId(this, "btn_share"));
		btnInvite = findViewById(ResUtil.getId(this, "btn_invite"));

		imgNewLike = findViewById(ResUtil.getId(this, "img_new_like"));
		// All three "new" badges are shown here, and setSelectedIndex(0) below hides the like
		// badge right away.
		imgNewLike.setVisibility(View.VISIBLE);
		imgNewShare = findViewById(ResUtil.getId(this, "img_new_share"));
		imgNewShare.setVisibility(View.VISIBLE);
		imgNewInvite = findViewById(ResUtil.getId(this, "img_new_invite"));
		imgNewInvite.setVisibility(View.VISIBLE);

		giftLayout = findViewById(ResUtil.getId(this, "gift_layout"));
		setSelectedIndex(0);

	}

	private void initListener() {
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedIndex(0);
				// Unlike the first load in onWindowFocusChanged, the like intent carries no width
				// or height extras.
				Intent likeIntent = new Intent(GiftActivity.this, LikeGiftActivity.class);
				manager = getLocalActivityManager();
				Window window = manager.startActivity("like", likeIntent);
				View contentView = window.getDecorView();
				// The container is emptied first so that only the selected tab's view is shown.
				giftLayout.removeAllViews();
				giftLayout.addView(contentView);
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedIndex(1);
				Intent shareIntent = new Intent(GiftActivity.this, ShareGiftActivity.class);
				shareIntent.putExtra("width", width);
				shareIntent.putExtra("height", height);
				manager = getLocalActivityManager();
				Window window = manager.startActivity("share", shareIntent);
				View contentView = window.getDecorView();
				giftLayout.removeAllViews();
				giftLayout.addView(contentView);
			}
		});
		btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedIndex(2);
				Intent inviteIntent = new Intent(GiftActivity.this, InviteGiftActivity.class);
				inviteIntent.putExtra("width", width);
				inviteIntent.putExtra("height", height);
				manager = getLocalActivityManager();
				Window window = manager.startActivity("invite", inviteIntent);
				View contentView = window.getDecorView();
				giftLayout.removeAllViews();
				giftLayout.addView(contentView);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Resets all three tab backgrounds to normal, then marks the one at index as selected and
	 * hides its "new" badge. For example, index 1 selects share and leaves like and invite normal;
	 * any index outside 0 to 2 leaves all three normal.
	 */
	private void setSelectedIndex(int index) {
		String like_bg_name = "hrg_fb_like_title_normal";
		String share_bg_name = "hrg_fb_share_title_normal";
		String invite_bg_name = "hrg_fb_invite_title_normal";

		if (index == 0) {
			like_bg_name = "hrg_fb_like_title_selected";
			imgNewLike.setVisibility(View.GONE);
		} else if (index == 1) {
			share_bg_name = "hrg_fb_share_title_selected";
			imgNewShare.setVisibility(View.GONE);
		} else if (index == 2) {
			invite_bg_name = "hrg_fb_invite_title_selected";
			imgNewInvite.setVisibility(View.GONE);
		}

		btnLike.setBackground(ResUtil.getDrawable(this, like_bg_name));
		btnShare.setBackground(ResUtil.getDrawable(this, share_bg_name));
		btnInvite.setBackground(ResUtil.getDrawable(this, invite_bg_name));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the first focused pass does the work; later focus changes return here.
		if (isRuning) {
			return;
		}

		if (hasFocus) {
			// These sizes are read only now, because before layout they are zero.
			width = giftTitle.getWidth();
			height = giftTitle.getHeight();
			manager = getLocalActivityManager();
			Intent intent = new Intent();
			intent.setClass(this, LikeGiftActivity.class);
			intent.putExtra("width", giftTitle.getWidth());
			intent.putExtra("height", giftTitle.getHeight());
			Window window = manager.startActivity("like", intent);
			View contentView = window.getDecorView();
			giftLayout.removeAllViews();
			giftLayout.addView(contentView);
			try {
				// Anchors giftLayout below the title bar, aligned with its left and right edges.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "gift_title"));
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ResUtil.getId(this, "gift_title"));
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ResUtil.getId(this, "gift_title"));
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				giftLayout.setLayoutParams(layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRuning = true;
		}
	}

	public static void startForGift(final Activity context) {
		GiftUtils.getInstance().initGiftInfo(context);

		// The dialog is indeterminate and cannot be cancelled, so it stays up until a final invite
		// callback dismisses it.
		pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "hrg_gift_loading_text"), true);
		pdialog.setCancelable(false);
		pdialog.setMax(100);
		// initGiftInfo runs before the first task, and the like task's callbacks start the share
		// step whatever the result.
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// 1. official account like
		new FacebookGiftAPITask.FacebookGiftLike(context, new FacebookGiftCallback() {

			@Override
			public void fail(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
				doFacebookShare(context);
			}

			@Override
			public void success(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
				doFacebookShare(context);
			}
		}).execute();
	}

	// 2. share
	public static void doFacebookShare(final Activity context) {
		// Both callbacks go on to the invite step; any exception thrown while starting it is
		// printed, which ends the chain with the dialog still shown.
		new FacebookGiftAPITask.FacebookGiftShare(context, new FacebookGiftCallback() {

			@Override
			public void fail(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
				try {
					doFacebookInvite(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
				try {
					doFacebookInvite(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	// 3.invite
	public static void doFacebookInvite(final Activity context) {
		// Both outcomes end by opening GiftActivity and dismissing the dialog; only a successful
		// invite adds the count query in between.
		new FacebookGiftAPITask.FacebookGiftInvite(context, new FacebookGiftCallback() {

			@Override
			public void fail(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
				Intent intent = new Intent(context, GiftActivity.class);
				context.startActivity(intent);
				if (pdialog != null) {
					pdialog.dismiss();
				}
			}

			@Override
			public void success(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
				// Only a successful invite queries the invited count before opening the page; if
				// that query fails, the page opens without it.
				new FacebookGiftAPITask.FacebookInviteQuery(context, new FacebookGiftCallback() {

					@Override
					public void fail(String msg) {
						if (msg != null)
							Log.e(TAG, msg);
						Intent intent = new Intent(context, GiftActivity.class);
						context.startActivity(intent);
						if (pdialog != null) {
							pdialog.dismiss();
						}
					}

					@Override
					public void success(String msg) {
						// msg is parsed as the invited count and saved in the shared invite event
						// before the page opens, so it must hold a decimal integer.
						GiftUtils.getInstance().getInfo().getInviteEvent().setInvitedNum(Integer.parseInt(msg));
						Intent intent = new Intent(context, GiftActivity.class);
						context.startActivity(intent);
						if (pdialog != null) {
							pdialog.dismiss();
						}
					}
				});
			}
		}).execute();
	}

	/**
	 * For each of new_share, new_invite and new_like that is non-empty, shows that tab's "new"
	 * badge; empty extras leave the badges as they are, and no badge is ever hidden here. As an
	 * inner class it uses this activity's image views.
	 */
	class GiftReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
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
