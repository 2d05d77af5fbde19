/*
 * Shows the like-gift page: it picks a layout from the configured channel area, reads the like
 * event from the GiftUtils singleton, and binds that event to the views. initView must run before
 * setData, because setData reads the event and the image view that initView fills in. Tapping the
 * fans text opens the event's page URL in a browser. Tapping the direction image opens
 * ActionDirectionActivity with the event's intro text.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.LikeRespDataBean;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;

public class LikeGiftActivity extends Activity {
	private static final String TAG = "LikeGiftActivity";

	private ImageView imgLikePic, imgDirection;

	private TextView txtFans;

	/**
	 * Like event taken from GiftUtils in initView; it may be null, in which case both click
	 * handlers and setData log and do nothing.
	 */
	private LikeRespDataBean event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String channel_area = SDKConfig.getInstance().getChannel_area();
		// Maps the area to an index for the layout switch; unknown areas keep -1 and get the
		// default layout. For example HRG_KR gives 1, which shares the kr layout with HRG_IDN.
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
			setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_like_kr"));
			break;
		case 2:
			setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_like_in"));
			break;
		case 3:
		case 4:
			setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_like"));
			break;

		default:
			setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_like_in"));
			break;
		}

		initView();
		setData();
	}

	private void initView() {
		event = GiftUtils.getInstance().getInfo().getLikeEvent();

		txtFans = findViewById(ResUtil.getId(this, "like_fans"));
		txtFans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event == null) {
					Logger.debug(TAG, "Event data is empty");
					return;
				}
				// An empty page URL stops here, so Tools.openBrowser is only reached with a
				// non-empty address.
				if (StringUtil.isEmpty(event.getPageUrl())) {
					Logger.error(TAG, "Page url is empty");
					return;
				}
				Tools.openBrowser(LikeGiftActivity.this, event.getPageUrl());
			}
		});
		imgLikePic = findViewById(ResUtil
				.getId(this, "like_img"));

		imgDirection = findViewById(ResUtil.getId(this,
				"img_activite_direction"));
		imgDirection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (event == null) {
					Logger.debug(TAG, "Event data is empty");
					return;
				}
				// With no intro text the tap is ignored rather than opening an empty direction
				// page.
				if (TextUtils.isEmpty(event.getLangIntro())) {
					return;
				}

				Intent openIntent = new Intent(LikeGiftActivity.this,
						ActionDirectionActivity.class);
				openIntent.putExtra("direction", event.getLangIntro());
				startActivity(openIntent);
			}
		});
	}

	public void setData() {
		if (event == null) {
			Logger.debug(TAG, "Event data is empty");
			return;
		}
		SDKHttpHelper.getImage(event.getLikePicUrl(), new BaseHttpHelper.ImageCallback() {

			// On failure the image view keeps whatever the layout gave it.
			@Override
			public void onFailure(String errorMsg) {
			}

			@Override
			public void onSuccess(Bitmap bitmap) {
				imgLikePic.setImageBitmap(bitmap);
			}
		});
	}

}
