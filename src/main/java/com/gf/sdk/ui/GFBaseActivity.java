/*
 * Base activity for the SDK screens: it keeps dialog-style screens open on outside taps, hides the
 * soft keyboard, and offers empty progress hooks that subclasses override.
 */
package com.gf.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

/**
 * GF所有activity的基本类
 *
 */
public class GFBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tap outside the window does not finish the activity.
		setFinishOnTouchOutside(false);
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard(){
		InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Hiding the keyboard needs the focused view's window token. With no focused view, or no
		// token, nothing happens.
		if(manager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 展示进度条
	 */
	public void showProgress() {
		
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgress() {
		
	}

	/**
	 * 展示进度条
	 */
	public void showProgress(int msgId) {
		
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgress(int msgId) {
		
	}
}
