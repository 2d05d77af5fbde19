/*
 * Shows the privacy page from SDKConfig's privacyUrl in a WebView and returns RESULT_OK when the
 * agree button is pressed. Back is ignored, so agreeing is the only way to leave.
 * GFRegisterActivity starts this screen for a result and treats RESULT_OK as consent.
 */
package com.gf.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.utils.ResUtil;

public class GFPolicyActivity extends GFBaseActivity implements View.OnClickListener {
	
	private Button btnAgree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_policy"));
		
		initView();
		initListener();
	}
	
	private void initView() {
		btnAgree = findViewById(ResUtil.getId(this, "hrg_policy_btn_agree"));
		// With an empty or null URL, nothing is loaded and the web view stays blank.
		if (!TextUtils.isEmpty(SDKConfig.getInstance().getConfig().getData().getPrivacyUrl())) {
			WebView wvContent = findViewById(ResUtil.getId(this, "gf_policy_web_content"));
			wvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
			wvContent.loadUrl(SDKConfig.getInstance().getConfig().getData().getPrivacyUrl());
		}
	}
	
	private void initListener() {
		btnAgree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(this, "hrg_policy_btn_agree")) {
			setResult(RESULT_OK);
			finish();
		} 
	}
	
	@Override
	public void onBackPressed() {
		// do nothing
	}
}
