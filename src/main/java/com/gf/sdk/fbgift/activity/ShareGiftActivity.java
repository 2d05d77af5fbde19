/*
 * Shows the Facebook share-gift screen and rewards a share. onCreate wires the share button and
 * the guide image first, then initFacebookShare creates the CallbackManager and ShareDialog, then
 * fillShareData fills the image, button label, guide text and link content from the share event
 * held by GiftUtils. A tap shows the feed share dialog. Its result comes back through
 * onActivityResult into callbackManager, whose callback may send a reward request through
 * FacebookGiftAPITask and toast the outcome. The fields set in fillShareData (direction,
 * shareLinkContent) stay null when no share event exists, and both tap handlers check for that.
 */
package com.gf.sdk.fbgift.activity;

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
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.fbgift.bean.FacebookGiftAPITask;
import com.gf.sdk.fbgift.bean.FacebookGiftCallback;
import com.gf.sdk.fbgift.bean.GiftUtils;
import com.gf.sdk.fbgift.bean.ShareRespDataBean;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.third.facebook.FacebookEvent;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.ToastUtil;

/**
 * 礼物分享的Activity
 */
public class ShareGiftActivity extends Activity{
	
	private static final String TAG="ShareGiftActivity";
	CallbackManager callbackManager;
	ShareDialog shareDialog;

	/**
	 * 点击跳转到 WebDialog 分享链接
	 */
	private Button postStatusUpdateButton;
	/**
	 * 分享/领取  的图片显示
	 */
	private ImageView imgShareGift;
	/**
	 * 活动引导
	 */
	private ImageView imgDirection;
	/**
	 * 分享链接内容
	 */
	private ShareLinkContent shareLinkContent;
	private String direction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If view setup throws, the stack trace is printed and onCreate still goes on to the
		// Facebook setup and data filling.
		try{
			setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_share"));
			// The share button's click goes to onClickPostStatusUpdate.
			postStatusUpdateButton = findViewById(ResUtil.getId(this, "img_gift_has_sended"));
			postStatusUpdateButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onClickPostStatusUpdate();
				}
				
			});
			
			imgShareGift = findViewById(ResUtil.getId(this, "img_share_gift"));
			imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
			imgDirection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// direction is set only by fillShareData from a non-null share event. Until
					// then, or with no event, a tap does nothing.
					if (TextUtils.isEmpty(direction)){
						return;
					}
					Intent intent=new Intent(ShareGiftActivity.this,ActionDirectionActivity.class);
					intent.putExtra("direction", direction);
					startActivity(intent);
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
		initFacebookShare(ShareGiftActivity.this);
		fillShareData();
	}
	
	/**
	 * facebook分享功能的初始化
	 */
	public void initFacebookShare(final Context context) {
		// The share event reference is captured here for the callback. The reward request later
		// uses the event's id, so the event must be non-null by the time a share succeeds.
		final ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo().getShareEvent();
		// callbackManager must exist before onActivityResult runs, because that method forwards
		// every result to it.
		callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        	shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (result.getPostId() != null && !"".equals(result.getPostId())) {
                	Log.d(TAG, "分享取消");
                } else {
                	// The reward request passes the fixed value 2, the share event id, and -1 in
                	// the two positions where InviteGiftAdapter passes a tier id and an invite
                	// count.
                	new FacebookGiftAPITask.FacebookGiftReward(context, 
                			2, 
                			shareEvent.getId(), 
                			-1, 
                			-1, 
                			new FacebookGiftCallback() {
                				@Override
                				public void success(String response) {
                					// JsonHelper turns the response into an ErrorCode. SUCCESS
                					// shows the sent toast, and any other code shows that code's
                					// error message.
                					ErrorCode code = JsonHelper.getCode(response);
									if (code == ErrorCode.SUCCESS) {
										ToastUtil.showWithResName(context, "fbevent_gift_sent_suc");
									} else {
										ToastUtil.showWithErrorCode(context, code);
									}
								}

                				@Override
                				public void fail(String code) {
                					// The fail code is not used; a fixed failure string is shown
                					// instead.
                					ToastUtil.showWithResName(context, "fbevent_gift_sent_fail");
                				}
                			}
                	);
                	
                	// The share is also logged as a Facebook analytics event, in the same branch
                	// that requests the reward.
                	FacebookEvent.logEvent(FacebookEvent.FB_EVENT_SHARE);
                	Log.d(TAG, "分享成功: "+result.getPostId());
                }
                // This toast is shown on every successful share callback, whichever branch ran
                // above.
                ToastUtil.showWithResName(ShareGiftActivity.this, "share_complete_isRewards");
                if (shareEvent != null) {
                }
            }
            @Override
            public void onCancel() {
                Log.d(TAG, "分享取消: ");
            }
 
            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "分享出现错误: "+error.getLocalizedMessage());
            }
        });
	}
	
	
	/**
	 * 填充分享数据
	 */
	@SuppressLint("NewApi")
	private void fillShareData() {
		final ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo().getShareEvent();
		if (shareEvent != null) {
			// The gift image is visible only when the status is 1 and is hidden for any other
			// status.
			imgShareGift.setVisibility(shareEvent.getStatus() == 1 ? View.VISIBLE : View.GONE);
			SDKHttpHelper.getImage(shareEvent.getPicUrl(), new BaseHttpHelper.ImageCallback() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					imgShareGift.setImageBitmap(bitmap);
				}

				@Override
				public void onFailure(String error) {
					
				}
			});
			
			/* 已分享_设置按钮 */
			if (shareEvent.getStatus() != 2) {
				// Status 2 labels the button with the received string; every other status gets the
				// send string.
				postStatusUpdateButton.setText(ResUtil.getString(this, "share_gift_send"));
			} else {
				postStatusUpdateButton.setText(ResUtil.getString(this, "fbevent_received"));
			}
			
			/* 活动引导 */
			direction = shareEvent.getLangIntro();
			
			
			
			// The link content combines the event's title, description, share URL and picture URL.
			// It is built only here, so a screen with no share event never shows a dialog.
			shareLinkContent = new ShareLinkContent.Builder().setContentTitle(shareEvent.getLangTitle()).
					setContentDescription(shareEvent.getLangDesc()).
					setContentUrl(Uri.parse((shareEvent.getShareUrl()))).
					setImageUrl(Uri.parse(shareEvent.getPicUrl())).
					build();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the FacebookCallback registered in initFacebookShare is invoked
		// after the share dialog returns.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 分享菜单点击事件操作
	 */
	private void onClickPostStatusUpdate() {
		// The dialog opens only if the Facebook SDK can show link content and fillShareData has
		// built that content.
		if (ShareDialog.canShow(ShareLinkContent.class) && shareLinkContent != null) {
			// FEED mode posts the link through the feed dialog.
			shareDialog.show(shareLinkContent, ShareDialog.Mode.FEED);
        }
	}
}
