/*
 * Sends an email verification code and checks a code the user entered, signing each request like
 * the other behaviors with "|"-joined values plus the secret key under MD5. Neither method calls
 * back directly: each obtains one Message, tags it with a MSGConst id, and fills its obj from
 * whichever HTTP callback fires before sending it to the SDK handler. The handler must read obj as
 * an Object[] in the order built here.
 */
package com.gf.sdk.behavior;

import android.app.Activity;
import android.os.Message;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.ui.GFBaseActivity;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class VerifycodeBehavior {
	private static final String TAG = "VerifycodeBehavior";
	
	/**
	 * 发送邮件验证码
	 * 
	 * @param email
	 * @param type
	 * @param act
	 */
	public static void sendEmailCode(String email, String type, final Activity act) {
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		// The language value from DeviceUtil is sent and signed as its String.valueOf text.
		String lang = String.valueOf(DeviceUtil.getLanguageType());
		
		String signStr = email + "|" + type + "|" + lang + "|" + appId + "|" + secretKey;
		Logger.debug(TAG, "sendEmailCode, signStr: " + email + "|" + type + "|" + lang + "|" + appId);
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("email", email);
		map.put("type", type);
		map.put("lang", lang);
		map.put("app_id", appId);
		String sign = MD5Util.encode(signStr);
		map.put("sign", sign);
		Logger.debug(TAG, "sendEmailCode, post data: " + map.toString());
		// The message is obtained before the request and only sent from one callback; Android
		// rejects sending a Message that is already queued.
		final Message msg = Message.obtain();
		msg.what = MSGConst.GETVERIFYCODE_FINSH;
		SDKHttpHelper.sendEmailCode(map, new BaseHttpHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String data) {
				Logger.debug(TAG, "sendEmailCode success, data: " + data);
				ErrorCode code = JsonHelper.getCode(data);
				// Array order is code then activity; the handler for GETVERIFYCODE_FINSH relies on
				// it.
				msg.obj = new Object[]{code, act};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
			
			@Override
			public void onFailure(String error) {
				Logger.debug(TAG, "sendEmailCode failed, error: " + error);
				msg.obj = new Object[]{ErrorCode.FAIL, act};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
	
	/**
	 * 校验邮箱验证码
	 * 
	 * @param email
	 * @param vcode
	 * @param type
	 * @param activity
	 */
	public static void validateCode(final String email, final int vcode, String type, final GFBaseActivity activity) {
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		// vcode is an int, so leading zeros are lost: an entered "0123" is sent and signed as
		// "123".
		map.put("code", String.valueOf(vcode));
		map.put("type", type);
		map.put("app_id", appId);
		String signStr = email + "|" + vcode + "|" + type + "|" + appId + "|" + secretKey;
		String sign = MD5Util.encode(signStr);
		map.put("sign", sign);
		
		final Message msg = Message.obtain();
		msg.what = MSGConst.VALIVERCODE_FINSH;
		SDKHttpHelper.validateCode(map, new BaseHttpHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				ErrorCode code = JsonHelper.getCode(response);
				// vcode is boxed to Integer here, so the handler reads a four-element array of
				// code, email, Integer code and activity.
				msg.obj = new Object[]{code, email, vcode, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
			
			@Override
			public void onFailure(String error) {
				// A transport failure still sends the message with FAIL, so the handler runs on
				// both paths.
				msg.obj = new Object[]{ErrorCode.FAIL, email, vcode, activity};
				GFGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		});
	}
}
