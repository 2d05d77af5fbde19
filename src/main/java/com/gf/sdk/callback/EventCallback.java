/*
 * Abstract callback whose methods all have empty bodies, so a caller overrides only the events it
 * expects. PurchaseBehavior drives onGetPayStateVail and onGetProductListResult through it.
 */
package com.gf.sdk.callback;

import android.app.Activity;

import com.gf.sdk.bean.GFUser;
import com.gf.sdk.enums.ErrorCode;

public abstract class EventCallback {
	
	public void onExitCallback(ErrorCode code){}
	public void onGetGameConfigResult(ErrorCode code, String data){}
	public void onGetOrderListResult(ErrorCode code, String data){}
	/**
	 * data is the raw response text on success, or null when the request failed outright.
	 */
	public void onGetPayStateVail(ErrorCode code, String data){}
	public void onInitCallback(ErrorCode code) {}
	public void onLoginCallback(ErrorCode code, int channelId){}
	public void onLogoutCallback(ErrorCode code){}
	public void onPurchaseCallback(ErrorCode code){}
	public void onQueryAccountCallback(Activity act, final int freeType, final int openID){}
	public void onRefrshHelper(int gameID){}
	public void onRegisterResult(ErrorCode code, GFUser user){}
	public void onResetPasswordCallback(ErrorCode code){}
	public void onThirdLoginCallback(ErrorCode code, String uid, String loginType, String userName, String email){}
	/**
	 * Receives only SUCCESS or FAIL; products themselves are read from ProductUtil.
	 */
	public void onGetProductListResult(ErrorCode code) {}
	
}
