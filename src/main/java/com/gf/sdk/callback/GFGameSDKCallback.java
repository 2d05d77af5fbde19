/*
 * Game-facing results for init, login, logout and purchase; every method has an empty default
 * body, so overriding is optional.
 */
package com.gf.sdk.callback;

import com.gf.sdk.enums.ErrorCode;

public abstract class GFGameSDKCallback {
	
	/**
	 * 初始化结果回调
	 */
	public void onInitResult(ErrorCode code){}
	
	/**
	 * 登陆结果回调
	 */
	public void onLoginResult(ErrorCode code, String uId, String token){}
	
	/**
	 * 登出结果回调
	 */
	public void onLogoutResult(ErrorCode code){}
	
	/**
	 * 支付结果回调
	 */
	public void onPurchaseResult(ErrorCode code){}
	
}
