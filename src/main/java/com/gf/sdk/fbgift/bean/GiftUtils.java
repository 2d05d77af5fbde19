/*
 * Lazily created single holder of the shared GiftInfo; getInfo returns null until initGiftInfo
 * gets a non-null context, and each later init replaces the stored events with an empty GiftInfo.
 */
package com.gf.sdk.fbgift.bean;

import android.content.Context;

import com.gf.sdk.utils.Logger;

public class GiftUtils {
	private static final String TAG = "GiftUtils";
	private static GiftUtils _instance = null;
	private GiftInfo info; // 活动信息

	public static GiftUtils getInstance() {
		if (_instance == null) {
			_instance = new GiftUtils();
		}
		return _instance;
	}

	public void initGiftInfo(Context context) {
		if (context == null) {
			Logger.error(TAG, "Context is null.");
			return;
		}

		info = new GiftInfo();
	}

	public GiftInfo getInfo() {
		return info;
	}

}
