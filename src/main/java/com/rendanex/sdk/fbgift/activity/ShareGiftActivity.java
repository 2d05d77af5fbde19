/*
 * Shows the share-gift page and lets the user share the event link through the Facebook
 * ShareDialog in feed mode. onCreate picks a layout by channel area and wires the views. Then
 * initFacebookShare builds the CallbackManager and the dialog, and fillShareData reads the share
 * event from GiftUtils to set the picture, button text, intro text and link. A share result can
 * trigger a reward request through FacebookGiftAPITask. onActivityResult forwards results to the
 * CallbackManager so that those Facebook callbacks run.
 */
package com.rendanex.sdk.fbgift.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.ShareRespDataBean;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

public class ShareGiftActivity extends Activity {

	private static final String TAG = "ShareGiftActivity";

	private Button postStatusUpdateButton;

	/**
	 * Link built in fillShareData from the event's share URL; it stays null when there is no share
	 * event, and then the button does nothing.
	 */
	private ShareLinkContent shareLinkContent;

	private ImageView imgShareGift, imgDirection;

	/**
	 * Intro text from the share event; an empty value makes the direction tap a no-op.
	 */
	private String direction;

	ShareDialog shareDialog;
	CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view setup are wrapped so any exception is only printed; the Facebook setup
		// and the data fill below still run afterwards.
		try {
			String channel_area = SDKConfig.getInstance().getChannel_area();
			int areaIndex = -1;
			switch (channel_area) {
			case "HRG_IDN":
				areaIndex = 0;
				break;
			case "HRG_KR":
				areaIndex = 1;
				break;
			case "HRG_IN":
				areaIndex = 2;
				break;
			case "HRG_JP":
				areaIndex = 3;
				break;
			case "HRG_HMT":
				areaIndex = 4;
				break;

			default:
				break;
			}
			// Each area shows its own layout, as GiftActivity does for the gift page.
			switch (areaIndex) {
			case 0:
			case 1:
				setContentView(ResUtil
						.getLayoutId(this, "hrg_fb_gift_share_kr"));
				break;
			case 2:
				setContentView(ResUtil
						.getLayoutId(this, "hrg_fb_gift_share_in"));
				break;
			case 3:
			case 4:
				setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_share"));
				break;

			default:
				setContentView(ResUtil
						.getLayoutId(this, "hrg_fb_gift_share_in"));
				break;
			}

			postStatusUpdateButton = findViewById(ResUtil.getId(this,
					"img_gift_has_sended"));

			postStatusUpdateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickPostStatusUpdate();
				}
			});

			imgShareGift = findViewById(ResUtil.getId(this,
					"img_share_gift"));

			imgDirection = findViewById(ResUtil.getId(this,
					"img_activite_direction"));
			imgDirection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(direction)) {
						return;
					}

					Intent openIntent = new Intent(ShareGiftActivity.this,
							ActionDirectionActivity.class);
					openIntent.putExtra("direction", direction);
					startActivity(openIntent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initFacebookShare comes before fillShareData so shareDialog and callbackManager exist
		// before the button can show the dialog.
		initFacebookShare(this);
		fillShareData();
	}

	public void initFacebookShare(final Context context) {
		// Read once here and captured by the callback, so the reward request uses the event id
		// present when the activity was created.
		final ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo()
				.getShareEvent();

		// 初始化分享模块
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(ShareGiftActivity.this);
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {

					@Override
					public void onSuccess(Sharer.Result result) {

						// Branches on the post id: a non-empty id only logs, while a null or empty
						// id sends the reward request, logs the SDKShare event and logs the id.
						// The share_complete_isRewards toast below is shown on both branches.
						if (result.getPostId() != null
								&& !"".equals(result.getPostId())) {
							Log.d(TAG, "分享取消");
						} else {
							// The reward request reports its outcome by toast. A SUCCESS code in
							// the response JSON shows the sent message, any other code shows that
							// code's message, and a failed request shows the send-failed text.
							new FacebookGiftAPITask.FacebookGiftReward(context,
									2, shareEvent.getId(),
									-1, -1, new FacebookGiftCallback() {

										@Override
										public void success(String data) {
											ErrorCode code = JsonHelper
													.getCode(data);
											if (code == ErrorCode.SUCCESS) {
												ToastUtil
														.showWithResName(
																context,
																"fbevent_gift_sent_suc");
											} else {
												ToastUtil
														.showWithErrorCode(
																context, code);
											}
										}

										@Override
										public void fail(String errorMsg) {
											ToastUtil.showWithResName(context,
													"fbevent_gift_sent_fail");
										}
									});
							FacebookEvent.logEvent("SDKShare");
							Log.d(TAG, "分享成功: " + result.getPostId());
						}
						ToastUtil.showWithResName(ShareGiftActivity.this,
								"share_complete_isRewards");
					}

					@Override
					public void onError(FacebookException e) {
						Log.d(TAG, "分享出现错误: " + e.getLocalizedMessage());
					}

					@Override
					public void onCancel() {
						Log.d(TAG, "分享取消: ");
					}
				});

	}

	@SuppressLint("NewApi")
	private void fillShareData() {
		ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo()
				.getShareEvent();
		if (shareEvent != null) {
			// Status 1 shows the gift picture and any other status hides it; status 2 also
			// switches the button to the received text. For example, status 0 hides the picture
			// and keeps the send text.
			imgShareGift.setVisibility(shareEvent.getStatus() == 1 ? View.VISIBLE
					: View.GONE);

			SDKHttpHelper.getImage(shareEvent.getPicUrl(),
					new BaseHttpHelper.ImageCallback() {

						@Override
						public void onFailure(String errorMsg) {
						}

						@Override
						public void onSuccess(Bitmap bitmap) {
							imgShareGift.setImageBitmap(bitmap);
						}
					});
			if (shareEvent.getStatus() == 2) {
				postStatusUpdateButton.setText(ResUtil.getString(this,
						"fbevent_received"));
			} else {
				postStatusUpdateButton.setText(ResUtil.getString(this,
						"share_gift_send"));
			}

			direction = shareEvent.getLangIntro();
			shareLinkContent = new ShareLinkContent.Builder().setContentUrl(
					Uri.parse(shareEvent.getShareUrl())).build();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the callback registered on shareDialog would not receive the
		// share outcome.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void onClickPostStatusUpdate() {
		// Shows the dialog only when the platform can show link content and the link has been
		// built; otherwise the tap does nothing.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			if (shareLinkContent != null) {
				shareDialog.show(shareLinkContent, ShareDialog.Mode.FEED);
			}
		}
	}

}
