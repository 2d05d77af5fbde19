/*
 * Runs the invite tab: it lists invite rewards from the shared invite event held by GiftUtils,
 * shows progress toward the maximum number of invites, and opens the Facebook game request dialog.
 * When friends are chosen, their ids are sent through FacebookGiftSubmit, and on success the
 * invited count is queried again and the list is rebuilt. onActivityResult must pass results to
 * callbackManager, or the dialog's callback never runs.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.fbgift.adapter.InviteGiftAdapter;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.InviteRespDataBean;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

public class InviteGiftActivity extends Activity {

	public static final int SAVE_INVITE_FRIENDS = 111;
	private static final String TAG = "InviteGiftActivity";
	private InviteRespDataBean event;
	private ListView inviteListView;
	/**
	 * Static and shared; it is reassigned in initView and again on each successful count query.
	 */
	public static InviteGiftAdapter adapter;
	private ProgressBar inviteProgressBar;
	private LinearLayout layout_overtime;
	/**
	 * Filled from the event's langIntro in fillInviteGiftData; while it is empty, the direction
	 * icon does nothing.
	 */
	protected CharSequence direction;

	CallbackManager callbackManager;
	GameRequestDialog requestDialog;
	private TextView tvInviteFriends;
	private LinearLayout layoutList;
	private ImageView imgDirection;

	/**
	 * Called with a row position; marks that row's reward as sent (status 1) and redraws the list,
	 * so the position must lie within the event's list array.
	 */
	private EventCallback listener = new EventCallback() {

		@Override
		public void onRefrshHelper(int position) {

			Log.e(TAG, "POSITION IS :" + position);
			event.getList()[position].setSendRewardStatus(1); // set status
																// send
																// successfully
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置渠道布局
		try {
			// Each area shows its own layout, as GiftActivity does for the gift page.
			switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IDN":
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_invite_kr"));
				break;
			case "HRG_JP":
			case "HRG_HMT":
				setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_invite"));
				break;
			case "HRG_IN":
				setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_invite_in"));
				break;
			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_invite_in"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The request dialog and callbackManager are set up before the views, and
		// fillInviteGiftData needs the views and event set by initView; if filling fails, the
		// error is printed.
		initFacebookInvite();
		initView();
		try {
			fillInviteGiftData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initFacebookInvite() {
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(this);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			/**
			 * 邀请好友确认
			 */
			@Override
			public void onSuccess(GameRequestDialog.Result result) {

				// Each recipient id is prefixed with a comma, so recipients a and b give ",a,b",
				// which becomes "a,b" after the first character is dropped; no recipients give an
				// empty string.
				StringBuilder stringBuilder = new StringBuilder("");
				for (String to : result.getRequestRecipients()) {
					stringBuilder.append(",");
					stringBuilder.append(to);
				}

				String toId = stringBuilder.toString();

				//No friends were invited
				if (toId.length() == 0) {
					Logger.error(TAG, "Invite cancel");
					return;
				}

				//Invite Successful,Remove "," head character
				toId = toId.substring(1);
				Logger.debug(TAG, "Invite friends: " + toId);
				ToastUtil.showWithResName(InviteGiftActivity.this, "invite_complete_toast");
				//邀请成功,提交邀请数据
				new FacebookGiftAPITask.FacebookGiftSubmit(InviteGiftActivity.this, toId, new FacebookGiftCallback() {
					@Override
					public void success(String msg) {
						// On a successful submit the invited count is queried again, which
						// refreshes the progress bar, the label and the list; a failed submit is
						// ignored.
						setFacebookInvitedNum(InviteGiftActivity.this);
					}

					@Override
					public void fail(String msg) {

					}
				});
				// The event is logged as soon as recipients exist, without waiting for the submit
				// result.
				FacebookEvent.logEvent("SDKInvite");
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "邀请好友取消");
			}

			@Override
			public void onError(FacebookException error) {
				Log.d(TAG, "邀请好友出错: " + error.getLocalizedMessage());
			}
		});
	}

	private void initView() {
		try {
			// The same shared invite event whose invited count GiftActivity's start chain sets.
			event = GiftUtils.getInstance().getInfo().getInviteEvent();
			adapter = new InviteGiftAdapter(this, event, listener);
			inviteListView = findViewById(ResUtil.getId(this, "invite_listview"));
			inviteListView.setAdapter(adapter);
			layout_overtime = findViewById(ResUtil.getId(this, "layout_overtime"));

			layoutList = findViewById(ResUtil.getId(this, "layout_list"));
			inviteProgressBar = findViewById(ResUtil.getId(this, "invite_progressbar"));
			tvInviteFriends = findViewById(ResUtil.getId(this, "tv_invite_friends"));
			imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
			imgDirection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(direction)) {
						return;
					}
					Intent intent = new Intent(InviteGiftActivity.this, ActionDirectionActivity.class);
					intent.putExtra("direction", direction);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			// The first lookup that throws skips all the remaining ones; only the message is
			// logged.
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	public void fillInviteGiftData() {
		setFacebookInvitedNum(InviteGiftActivity.this);
		// Status 0 shows the expired layout and 1 shows the list; any other value hides both.
		layout_overtime.setVisibility(event.getStatus() == 0 ? View.VISIBLE : View.GONE);
		layoutList.setVisibility(event.getStatus() == 1 ? View.VISIBLE : View.GONE);
		//set max progress
		inviteProgressBar.setMax(event.getMaxInviteNum());
		direction = event.getLangIntro();
	}

	/**
	 * Queries the invited count. On success it stores the count in the event, sets the progress
	 * bar, and writes a label such as "(3/10)" between the two string resources, then attaches a
	 * new adapter; a failure is only logged.
	 */
	public void setFacebookInvitedNum(final Context context) {
		new FacebookGiftAPITask.FacebookInviteQuery(context, new FacebookGiftCallback() {

			@Override
			public void fail(String msg) {
				if (msg != null)
					Log.e(TAG, msg);
			}

			@Override
			public void success(String msg) {
				// Returns early when initView could not load the event.
				if (event == null)
					return;
				event.setInvitedNum(Integer.parseInt(msg));

				inviteProgressBar.setProgress(Integer.parseInt(msg));
				tvInviteFriends.setText(ResUtil.getString(InviteGiftActivity.this, "invite_text") + "(" + msg + "/" + event.getMaxInviteNum() + ")" + ResUtil.getString(InviteGiftActivity.this, "invite_friend_text"));
				// A fresh adapter is built so that the rows reflect the updated invited count.
				adapter = new InviteGiftAdapter(InviteGiftActivity.this, event, listener);
				inviteListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/*
	 * 点击邀请好友按钮
	 */
	public void onClickRequestButton(InviteRespDataBean inviteBean) {
		//1.request title and message
		if (inviteBean != null) {
			Log.d(TAG, "onClickRequestButton, bean = " + inviteBean.toString());
			// The title comes from a string resource and the message from the bean's intro text;
			// the outcome reaches the callback registered in initFacebookInvite.
			String title = ResUtil.getString(this, "invite_friend_text");
			String message = inviteBean.getLangIntro();
			//2.create dialog
			GameRequestContent content = new GameRequestContent.Builder()
					.setMessage(message)
					.setTitle(title)
					.build();
			//3.handle all friends
			requestDialog.show(content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, onSuccess, onCancel and onError of the request dialog callback
		// would never run.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
