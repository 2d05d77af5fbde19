/*
 * Maps each server endpoint to a one-line static POST wrapper. Every method joins the inherited
 * base URL with its path constant and passes the caller's form map and callback straight to
 * BaseHttpHelper.post. URL is read at call time, so a call made while it is still empty posts to
 * the bare path, such as "/user/login". Calling these methods directly skips HttpTaskManager's
 * wait for a non-empty URL. No method builds or checks parameters, so the caller supplies every
 * form field.
 */
package com.gf.sdk.http;

import java.util.Map;

public class SDKHttpHelper extends BaseHttpHelper {

	/**
	 * Paths start with a slash and are appended as is, so a URL ending in a slash produces a
	 * double slash.
	 */
	public static final String USER_GUEST_LOGIN = "/user/guest";
	public static final String USER_REGISTER = "/user/register";
	public static final String USER_FORGET_PASSWORD = "/user/forgetPassword";
	public static final String USER_SEND_EMAIL_CODE = "/user/sendEmailCode";
	public static final String USER_CHANGE_PASSWORD = "/user/changePassword";

	public static final String USER_LOGIN = "/user/login";
	public static final String USER_THIRD_LOGIN = "/user/thirdAccount";
	public static final String USER_DEVICE_ID = "/user/getAndroidDeviceId";

	public static final String USER_BIND_EMAIL = "/user/bindEmail";

	public static final String USER_VALIDATE_CODE = "/user/validatorCode";
	public static final String USER_PAY_RECORDS = "/user/orderList";

	public static final String ORDER_GET_STATUS = "/order/info";
	public static final String ORDER_REPORT = "/order/reportAndroid";

	public static final String GAME_ENTER_SERVER = "/game/enterGame";
	public static final String GAME_PRODUCT_LIST = "/game/goodsList";
	public static final String GAME_INSTALL_REPORT = "/game/install";
	public static final String GAME_SHARE_REPORT = "/game/shareReport";
	public static final String GAME_GAME_CONFIG = "/game/config";

	public static final String FACEBOOK_GIFT_LIKE = "/game/like";
	public static final String FACEBOOK_GIFT_SHARE = "/game/share";
	public static final String FACEBOOK_GIFT_INVITE = "/game/invite";
	public static final String FACEBOOK_INVITE_QUERY = "/game/inviteLogQuery";
	public static final String FACEBOOK_INVITE_REPORT = "/game/inviteLogReport";
	
	public static final String FACEBOOK_ACTIVITY_REPORT = "/game/activityReport";

	/**
	 * Example: with URL set to a base B, this posts to B + "/user/changePassword" and returns at
	 * once; the outcome reaches callback later.
	 */
	public static void changePassword(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_CHANGE_PASSWORD, paramsMap, callback);
	}

	public static void sendEmailCode(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_SEND_EMAIL_CODE, paramsMap, callback);
	}

	public static void forgetPassword(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_FORGET_PASSWORD, paramsMap, callback);
	}

	/**
	 * Uses the same shared queue, timeout and retries as every other wrapper here.
	 */
	public static void guestLogin(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_GUEST_LOGIN, paramsMap, callback);
	}

	public static void register(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_REGISTER, paramsMap, callback);
	}

	public static void login(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_LOGIN, paramsMap, callback);
	}

	public static void thirdLogin(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_THIRD_LOGIN, paramsMap, callback);
	}

	public static void bindEmail(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_BIND_EMAIL, paramsMap, callback);
	}

	public static void validateCode(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_VALIDATE_CODE, paramsMap, callback);
	}

	/**
	 * Named for orders but posts to the user path "/user/orderList".
	 */
	public static void getOrderList(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + USER_PAY_RECORDS, paramsMap, callback);
	}

	/**
	 * Posts to "/order/info"; the response comes back as the raw body string with no parsing here.
	 */
	public static void getPayStateVail(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + ORDER_GET_STATUS, paramsMap, callback);
	}

	/**
	 * Posts to "/order/reportAndroid".
	 */
	public static void reportPayResult(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + ORDER_REPORT, paramsMap, callback);
	}

	public static void enterGame(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + GAME_ENTER_SERVER, paramsMap, callback);
	}

	public static void getProductList(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + GAME_PRODUCT_LIST, paramsMap, callback);
	}

	public static void shareReport(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + GAME_SHARE_REPORT, paramsMap, callback);
	}

	/**
	 * Like, share and invite data each have their own path under "/game", and each response comes
	 * back unparsed.
	 */
	public static void getFBLikeData(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + FACEBOOK_GIFT_LIKE, paramsMap, callback);
	}

	public static void getFBShareData(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + FACEBOOK_GIFT_SHARE, paramsMap, callback);
	}

	public static void getFBInviteData(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + FACEBOOK_GIFT_INVITE, paramsMap, callback);
	}

	/**
	 * Querying and reporting invite records use separate paths, "/game/inviteLogQuery" and
	 * "/game/inviteLogReport".
	 */
	public static void getFBInviteRecord(Map<String, String> paramsMap,
			HttpCallback callback) {
		post(URL + FACEBOOK_INVITE_QUERY, paramsMap, callback);
	}

	public static void reportFBInviteRecord(Map<String, String> paramsMap,
			HttpCallback callback) {
		post(URL + FACEBOOK_INVITE_REPORT, paramsMap, callback);
	}

	/**
	 * Posts to "/game/activityReport" with whatever fields the caller put in the map.
	 */
	public static void reportFBActivity(Map<String, String> paramsMap, HttpCallback callback) {
		post(URL + FACEBOOK_ACTIVITY_REPORT, paramsMap, callback);
	}

}
