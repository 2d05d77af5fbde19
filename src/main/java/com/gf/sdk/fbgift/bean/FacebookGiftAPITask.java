/*
 * Wraps six signed HTTP requests for the gift activities (invite, share, like), each as a static
 * nested class. Each request reads the game id, app id and secret key from ManifestUtil and the
 * uid of the current user, builds a parameter map, adds an MD5 sign over a fixed pipe-joined order
 * that ends with the key, and passes the map to an SDKHttpHelper method. FacebookGiftInvite,
 * FacebookGiftShare and FacebookGiftLike run only when execute is called, and each stores the
 * first event of its reply in the GiftInfo held by GiftUtils. FacebookGiftSubmit and
 * FacebookInviteQuery read the invite event's id back from there, so an invite fetch must have
 * succeeded first. Those two and FacebookGiftReward show a non-cancelable progress dialog and send
 * their request from the constructor. Results reach the caller through FacebookGiftCallback.
 */
package com.gf.sdk.fbgift.bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.ResUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookGiftAPITask {
	/**
	 * Common entry point of the tasks that show no dialog and do nothing until execute is called.
	 */
	interface TaskInterface {
		void execute(String... args);
	}
	
	/**
	 * Reports the given invitee ids against the stored invite activity; creating an instance is
	 * the whole call, because the constructor shows the dialog and sends the request.
	 */
	public static class FacebookGiftSubmit {
		final static String TAG = "FacebookGiftSubmit";
		
		Context context;
		FacebookGiftCallback callback;
		ProgressDialog pdialog;
		/**
		 * The same string goes into the map as invite_uids and into the hashed text, so its exact
		 * characters, separators included, affect the sign.
		 */
		String inviteUids;
		
		public FacebookGiftSubmit(Context context, String inviteUids, FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
			this.inviteUids = inviteUids;
			// A dialog needs a context that can host a window, such as an Activity, so a plain
			// application context is not enough here.
			pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "gf_gift_loading_text"), true);
			// The user cannot close the dialog; only dissmissDialog does, so every reply path
			// below must reach it.
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The request is sent from inside the constructor, so the caller never calls execute
			// itself.
			execute();
		}
		
		/**
		 * Closes the dialog only while it is showing, so a second call does nothing.
		 */
		private void dissmissDialog() {
			if (this.pdialog != null && this.pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}
		
		public void execute() {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String appKey = ManifestUtil.SECRET_KEY;
			// Requires a logged-in user, and the next line requires GiftUtils to be initialised
			// with an invite event already stored by FacebookGiftInvite; a null anywhere in these
			// chains throws out of execute before any request is sent.
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			int activityId = GiftUtils.getInstance().getInfo().getInviteEvent().getId();
			
			// The order of entries in the map has no effect on the sign, whose order is fixed by
			// the string joined below.
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("uid", uid);
			params.put("activity_id", String.valueOf(activityId));
			params.put("invite_uids", inviteUids);
			params.put("app_id", appId);
			
			// 签名 game_id|uid|activity_id|invite_uids|app_id|app_key
			String sign = MD5Util.encode(gameId+"|"+uid+"|"+activityId+"|"+inviteUids+"|"+appId+"|"+appKey);
			// For game id g, uid u, activity 5, invitees a,b and app id p, the hashed text is
			// g|u|5|a,b|p followed by a pipe and the key; the key itself is never put in the map.
			params.put("sign", sign);
			
			SDKHttpHelper.reportFBInviteRecord(params, new BaseHttpHelper.HttpCallback() {
				@Override
				public void onSuccess(String data) {
					Logger.debug(TAG, "reportFBInviteRecord, data:" + data);
					// The sentinel value survives only if parsing fails before code is read, and
					// this class never passes it to the callback.
					int responseCode = -9999999;
					String errMsg = "";
					try {
						JSONObject dataObj = new JSONObject(data);
						responseCode = dataObj.getInt("code");
						// A reply of {code:0} gives success("0"); {code:3} gives fail("3").
						if (responseCode == 0) {
							if (callback != null) callback.success(String.valueOf(responseCode));
						} else {
							if (callback != null) callback.fail(String.valueOf(responseCode));
						}
					} catch (Exception e) {
						// Malformed JSON or a missing int code lands here, and the callback gets
						// the exception message instead of a code.
						errMsg = e.getMessage();
						Log.e(TAG, errMsg);
						if (callback != null) callback.fail(errMsg);
					}
					// Here the dialog closes after the callback runs; onFailure closes it before
					// the callback.
					dissmissDialog();
				}
				@Override
				public void onFailure(String error) {
					Logger.error(TAG, "reportFBInviteRecord, error:" + error);
					dissmissDialog();
					if (callback != null) callback.fail(error);
				}
			});
		}
	}
	
	/**
	 * Claims a reward for the given activity, level and count, using the role and server from
	 * SDKConfig; like FacebookGiftSubmit, it shows the dialog and sends the request from the
	 * constructor.
	 */
	public static class FacebookGiftReward {
		final static String TAG = "FacebookGiftReward";
		
		Context context;
		FacebookGiftCallback callback;
		ProgressDialog pdialog;
		/**
		 * Sent as type and placed second in the sign, right after the game id.
		 */
		int rewardType;
		int activityId;
		int levelId;
		int num;
		
		public FacebookGiftReward(Context context, int rewardType, int activityId, int levelId, int num, FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
			this.rewardType = rewardType;
			this.activityId = activityId;
			this.levelId = levelId;
			this.num = num;
			pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "gf_gift_loading_text"), true);
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			execute();
		}
		
		private void dissmissDialog() {
			if (this.pdialog != null && this.pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}
		
		public void execute() {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String appKey = ManifestUtil.SECRET_KEY;
			int langId = DeviceUtil.getLanguageType();
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			// Role and server ids come from SDKConfig at call time; a null one is put into the map
			// as null and appears in the hashed text as the word null.
			String rid = SDKConfig.getInstance().getRoleId();
			String sid = SDKConfig.getInstance().getServerId();
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("activity_id", String.valueOf(activityId));
			params.put("level_id", String.valueOf(levelId));
			params.put("uid", uid);
			params.put("role_id", rid);
			params.put("server_id", sid);
			params.put("num", String.valueOf(num));
			params.put("lang_id", String.valueOf(langId));
			params.put("app_id", appId);
			params.put("type", String.valueOf(rewardType));
			
			// 签名 game_id|type|activity_id|level_id|uid|role_id|server_id|num|lang_id|app_id|app_key
			String sign = MD5Util.encode(gameId+"|"+rewardType+"|"+activityId+"|"+levelId+"|"+uid+"|"+rid+"|"+sid+"|"+num+"|"+langId+"|"+appId+"|"+appKey);
			// The sign joins eleven values in the order game id, type, activity, level, uid, role,
			// server, num, lang, app id, key, so moving any one changes the hash.
			params.put("sign", sign);
			
			SDKHttpHelper.reportFBActivity(params, new BaseHttpHelper.HttpCallback() {
				@Override
				public void onSuccess(String data) {
					Logger.debug(TAG, "reportFBActivity, data:" + data);
					// The raw body is passed on with no code check, so the caller must parse it
					// and decide for itself whether the claim worked.
					if (callback != null) callback.success(data);
					dissmissDialog();
				}
				@Override
				public void onFailure(String error) {
					Logger.debug(TAG, "reportFBActivity, error:" + error);
					if (callback != null) callback.fail(error);
					dissmissDialog();
				}
			});
		}
	}
	
	/**
	 * Asks how many invites the current user has made for the stored invite activity and returns
	 * that count as text through success.
	 */
	public static class FacebookInviteQuery {
		final static String TAG = "FacebookInviteQuery";
		
		Context context;
		FacebookGiftCallback callback;
		ProgressDialog pdialog;
		
		public FacebookInviteQuery(Context context, FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context, "", ResUtil.getString(context, "gf_gift_loading_text"), true);
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			execute();
		}
		
		private void dissmissDialog() {
			if (this.pdialog != null && this.pdialog.isShowing()) {
				pdialog.dismiss();
			}
		}
		
		public void execute() {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String appKey = ManifestUtil.SECRET_KEY;
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			int activityId = GiftUtils.getInstance().getInfo().getInviteEvent().getId();
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("uid", uid);
			params.put("activity_id", String.valueOf(activityId));
			params.put("app_id", appId);
			
			// 签名 game_id|uid|activity_id|app_id|app_key
			String sign = MD5Util.encode(gameId+"|"+uid+"|"+activityId+"|"+appId+"|"+appKey);
			params.put("sign", sign);
			
			SDKHttpHelper.getFBInviteRecord(params, new BaseHttpHelper.HttpCallback() {
				@Override
				public void onSuccess(String data) {
					Logger.debug(TAG, "getFBInviteRecord, data:" + data);
					int responseCode = -9999999;
					String errMsg = "";
					try {
						JSONObject dataObj = new JSONObject(data);
						responseCode = dataObj.getInt("code");
						// data is read before code is checked, so a reply with a non-zero code but
						// no int data fails with the exception message instead of the code.
						int invitedCount = dataObj.getInt("data");
						if (responseCode == 0) {
							// For {code:0,data:4} the callback gets success("4").
							if (callback != null) callback.success(String.valueOf(invitedCount));
						} else {
							if (callback != null) callback.fail(String.valueOf(responseCode));
						}
					} catch (Exception e) {
						errMsg = e.getMessage();
						Log.e(TAG, errMsg);
						if (callback != null) callback.fail(errMsg);
					}
					dissmissDialog();
				}
				@Override
				public void onFailure(String error) {
					Logger.debug(TAG, "getFBInviteRecord, error:" + error);
					dissmissDialog();
					if (callback != null) callback.fail(error);
				}
			});
		}
	}
	
	/**
	 * Fetches the invite activity configuration; no dialog is shown, and nothing is sent until
	 * execute is called.
	 */
	public static class FacebookGiftInvite implements TaskInterface {
		final static String TAG = "FacebookGiftInvite";
		
		Context context;
		FacebookGiftCallback callback;
		
		public FacebookGiftInvite(Context context, FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		public void execute(String... args) {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String appKey = ManifestUtil.SECRET_KEY;
			int langId = DeviceUtil.getLanguageType();
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			// The current time in milliseconds is both sent and signed, so two calls never share a
			// sign unless they fall in the same millisecond.
			String time = String.valueOf(System.currentTimeMillis());
			
			// 签名 game_id|lang_id|time|uid|app_id|app_key
			String signStr = gameId+"|"+langId+"|"+time+"|"+uid+"|"+appId+"|"+appKey;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("lang_id", String.valueOf(langId));
			params.put("time", time);
			params.put("uid", uid);
			params.put("app_id", appId);
			params.put("sign", MD5Util.encode(signStr));
			Logger.debug(TAG, "post data: " + params.toString());
			
			SDKHttpHelper.getFBInviteData(params, new BaseHttpHelper.HttpCallback() {
				@Override
				public void onSuccess(String data) {
					Logger.debug(TAG, "getFBInviteData, data:" + data);
					int responseCode = -9999999;
					String errMsg = "";
					try {
						JSONObject dataObj = new JSONObject(data);
						responseCode = dataObj.getInt("code");
						if (responseCode == 0) {
							Gson gson = new Gson();
							// Gson maps the whole reply body onto InviteEventBean, whose list
							// carries the invite events.
							InviteEventBean inviteEventBean = gson.fromJson(data, InviteEventBean.class);
							InviteRespDataBean[] inviteEventLists = inviteEventBean.getList();
							// Only the first event is kept, and it replaces any earlier one in the
							// shared GiftInfo; an empty or missing list, or GiftInfo that was
							// never created, throws here and is reported through fail.
							GiftUtils.getInstance().getInfo().setInviteEvent(inviteEventLists[0]);
							
							// Success carries an empty string; the caller reads the event from
							// GiftInfo afterwards.
							if (callback != null) callback.success("");
						} else {
							Log.d(TAG, "responseCode = " + responseCode);
							// A reply of {code:2} is reported as fail("responseCode = 2").
							if (callback != null) callback.fail("responseCode = " + responseCode);
						}
					} catch (Exception e) {
						errMsg = e.getMessage();
						Log.e(TAG, errMsg);
						
						Log.d(TAG, "responseCode = " + responseCode);
						if (callback != null) callback.fail(errMsg);
					}
				}
				@Override
				public void onFailure(String error) {
					Logger.debug(TAG, "getFBInviteData, error:" + error);
					if (callback != null) callback.fail(error);
				}
			});
		}
	}
	
	/**
	 * Same flow as FacebookGiftInvite for the share activity; a code of 0 stores the first
	 * ShareRespDataBean of the reply in GiftInfo.
	 */
	public static class FacebookGiftShare implements TaskInterface {
		final static String TAG = "FacebookGiftShare";
		
		Context context;
		FacebookGiftCallback callback;
		
		public FacebookGiftShare(Context context, FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
		}
		
		@Override
		public void execute(String... args) {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String appKey = ManifestUtil.SECRET_KEY;
			int langId = DeviceUtil.getLanguageType();
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			String time = String.valueOf(System.currentTimeMillis());
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("lang_id", String.valueOf(langId));
			params.put("time", time);
			params.put("uid", uid);
			params.put("app_id", appId);
			
			// 签名 game_id|lang_id|time|uid|app_id|app_key
			String sign = MD5Util.encode(gameId+"|"+langId+"|"+time+"|"+uid+"|"+appId+"|"+appKey);
			// The sign uses the same field order as the invite fetch, time included, so it differs
			// on every call.
			params.put("sign", sign);
			
			SDKHttpHelper.getFBShareData(params, new BaseHttpHelper.HttpCallback() {
				@Override
				public void onSuccess(String data) {
					Logger.debug(TAG, "getFBShareData, data:" + data);
					int responseCode = -9999999;
					try {
						JSONObject dataObj = new JSONObject(data);
						responseCode = dataObj.getInt("code");
						if (responseCode == 0) {
							Gson gson = new Gson();
							ShareEventBean shareEventBean = gson.fromJson(data, ShareEventBean.class);
							ShareRespDataBean[] shareEventLists = shareEventBean.getList();
							// An empty or missing list throws here and ends in fail with the
							// exception message, leaving the previous share event in place.
							GiftUtils.getInstance().getInfo().setShareEvent(shareEventLists[0]);

							if (callback != null) callback.success("");
						} else {
							Log.d(TAG, "responseCode = " + responseCode);
							if (callback != null) callback.fail("responseCode = " + responseCode);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						
						Log.d(TAG, "responseCode = " + responseCode);
						if (callback != null) callback.fail(e.getMessage());
					}
				}
				@Override
				public void onFailure(String error) {
					Logger.debug(TAG, "getFBShareData, error:" + error);
					if (callback != null) callback.fail(error);
				}
			});
		}
		
	}
	
	/**
	 * Same flow again for the like activity; a successful reply replaces GiftInfo's like event
	 * with the first LikeRespDataBean in the list.
	 */
	public static class FacebookGiftLike implements TaskInterface {
		
		final static String TAG = "FacebookGiftLike";
		
		Context context;
		FacebookGiftCallback callback;
		
		public FacebookGiftLike(Context context, FacebookGiftCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void execute(String... args) {
			String gameId = ManifestUtil.GAME_ID;
			String appId = ManifestUtil.APP_ID;
			String appKey = ManifestUtil.SECRET_KEY;
			
			int langId = DeviceUtil.getLanguageType();
			String uid = AccountUtil.getInstance().getCurrentUser().getUid();
			String time = String.valueOf(System.currentTimeMillis());
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("lang_id", String.valueOf(langId));
			params.put("time", time);
			params.put("uid", uid);
			params.put("app_id", appId);
			
			// 签名 game_id|lang_id|time|uid|app_id|app_key
			String sign = MD5Util.encode(gameId+"|"+langId+"|"+time+"|"+uid+"|"+appId+"|"+appKey);
			params.put("sign", sign);
			
			SDKHttpHelper.getFBLikeData(params, new BaseHttpHelper.HttpCallback() {
				@Override
				public void onSuccess(String data) {
					Logger.debug(TAG, "getFBLikeData, data:" + data);
					
					int responseCode = -9999999;
					try {
						JSONObject dataObj = new JSONObject(data);
						responseCode = dataObj.getInt("code");
						if (responseCode == 0) {
							Gson gson = new Gson();
							LikeEventBean likeEventBean = gson.fromJson(data, LikeEventBean.class);
							LikeRespDataBean[] likeEventLists = likeEventBean.getList();
							// As with share, an empty list reaches the catch, and the older like
							// event stays stored.
							GiftUtils.getInstance().getInfo().setLikeEvent(likeEventLists[0]);

							if (callback != null) callback.success("");
						} else {
							Log.d(TAG, "responseCode = " + responseCode);
							if (callback != null) callback.fail("responseCode = " + responseCode);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						
						Log.d(TAG, "responseCode = " + responseCode);
						if (callback != null) callback.fail(e.getMessage());
					}
				}
				@Override
				public void onFailure(String error) {
					Logger.debug(TAG, "getFBLikeData, error:" + error);
					if (callback != null) callback.fail(error);
				}
			});
		}		
	}
	
}
