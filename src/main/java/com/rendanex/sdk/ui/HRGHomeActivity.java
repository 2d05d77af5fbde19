/*
 * Serves as the SDK's login home screen, offering account login, quick start and third-party
 * logins (Facebook, Google, and on the HRG_JP layout Line and Tw). onCreate picks a layout by
 * channel area from SDKConfig; initView then binds that layout's views, and initListener routes
 * every click to onClick. Each login is gated by checkOption, which reads the policy-agreement
 * flag that changeOption persists through DeviceUtil. A successful login posts a Message with what
 * 3 and an Object[] payload to HRGGameSDK's handler. loginType records the last third-party login
 * started, so onActivityResult can forward results to that SDK.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.third.line.LineSDK;
import com.rendanex.sdk.third.tw.TwSDK;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class HRGHomeActivity extends HRGBaseActivity implements View.OnClickListener{
	/**
	 * Declared as View because the same ids are TextViews in the KR and IDN layouts but ImageViews
	 * in the others.
	 */
	private View txtBack,txtFacebook,imgGoogle;
	private Button btnLoginSignup,btnQuickStart;
	private TextView txtHelp,txtOption;
	private AutoWidthTextView txtPolicy;
	/**
	 * In-memory copy of the persisted agreement; onClick toggles it and onActivityResult sets it,
	 * each time calling changeOption so the stored value follows.
	 */
	private boolean isAgreed = false;
	/**
	 * 0 Facebook, 1 Google, 2 Line, 3 Tw; it starts at 0, so until another login sets it,
	 * unmatched activity results go to FacebookSDK.
	 */
	private int loginType;

	//japan start
	private ImageView imgLine;
	/**
	 * Only bound in the HRG_JP branch of initView; otherwise it stays null, which is why
	 * initListener null-checks it.
	 */
	private ImageView imgTw;
	private LinearLayout loginthird_first,loginthird_second;
	//japan end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// KR and IDN share one layout, and IN shares its layout with any unlisted area; initView
		// must switch on the same value so its ids and casts match.
		switch (SDKConfig.getInstance().getChannel_area()){
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_kr"));
				break;

			case "HRG_HMT":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_home_hmt"));
				break;

			case "HRG_IN":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_in"));
				break;

			case "HRG_IDN":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_kr"));
				break;

			case "HRG_JP":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_home_jp"));
				break;

			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_in"));
				break;
		}

        // Order matters: views exist only after setContentView, and initListener dereferences the
        // fields that initView assigns.
        initView();
        initListener();
    }

	private void initView() {

		// Each cast must match the widget class in the layout chosen in onCreate, or the cast
		// throws at runtime.
		switch (SDKConfig.getInstance().getChannel_area()){
			case "HRG_KR":
				txtBack = (TextView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				break;

			case "HRG_HMT":
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				break;

			case "HRG_IN":
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				break;

			case "HRG_IDN":
				txtBack = (TextView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				break;

			case "HRG_JP":
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				//japan start
				imgLine = findViewById(ResUtil.getId(this, "gf_home_img_line"));
				imgTw = findViewById(ResUtil.getId(this, "gf_home_img_tw"));
				loginthird_first = findViewById(ResUtil.getId(this,"hrg_home_linearlayout_first"));
				loginthird_second = findViewById(ResUtil.getId(this,"hrg_home_linearlayout_second"));
				// With the flag off, both third-party rows are hidden, though their click
				// listeners are still attached.
				if(!ManifestUtil.ENABLE_JPTHIRD)
				{
					loginthird_first.setVisibility(View.GONE);
					loginthird_second.setVisibility(View.GONE);
				}
				//japan end
				break;

			default:
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				break;
		}

        btnLoginSignup = findViewById(ResUtil.getId(this, "hrg_home_btn_login_signup"));
        btnQuickStart = findViewById(ResUtil.getId(this, "hrg_home_btn_quick_start"));

        // Replaces the option view's layout params with wrap-content ones set to end gravity.
        if(Locale.getDefault().getLanguage().equals("ar")){//阿拉伯语才做处理
        	LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	layoutParams.gravity=Gravity.END;
        	txtOption.setLayoutParams(layoutParams);
        }
        
        txtPolicy = findViewById(ResUtil.getId(this,"hrg_home_txt_policy"));

        txtHelp = findViewById(ResUtil.getId(this,"hrg_home_txt_help"));
        
        // INVISIBLE rather than GONE keeps the back slot's space; without a saved account there is
        // no menu to return to.
        if(!AccountUtil.getInstance().existAccount()){
        	txtBack.setVisibility(View.INVISIBLE);
        }
        
        // Restores the choice saved earlier, so a returning user need not tick the box again.
        isAgreed = DeviceUtil.isPolicyAgreed(this);

        // The forced true is also persisted, because checkOption reads DeviceUtil rather than the
        // isAgreed field.
        if(!SDKConfig.getInstance().isCanShowPolicy()){//如果不用显示协议勾选
        	isAgreed = true;
        	DeviceUtil.setPolicyAgreed(this, isAgreed);
        	txtPolicy.setVisibility(View.GONE);
        	txtOption.setVisibility(View.GONE);
        }else{
        	// changeOption also persists the flag and, when it is true, sends the agree_agreement
        	// event, so that event fires on every open of an already-agreed user.
        	changeOption(isAgreed);
        }
    }

    private void initListener() {
    	// These views are expected in every layout; a missing id would make the listener call
    	// throw here.
    	txtBack.setOnClickListener(this);
    	btnLoginSignup.setOnClickListener(this);
    	btnQuickStart.setOnClickListener(this);
    	txtFacebook.setOnClickListener(this);
    	imgGoogle.setOnClickListener(this);
    	txtOption.setOnClickListener(this);
    	txtPolicy.setOnClickListener(this);
    	txtHelp.setOnClickListener(this);
		//japan start
		if(imgLine != null)imgLine.setOnClickListener(this);
		if(imgTw != null)imgTw.setOnClickListener(this);
		//japan end
    }
    
	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResUtil at click time, and the branches are mutually
		// exclusive.
		if(v.getId() == ResUtil.getId(this,"hrg_home_img_back")){
			ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_btn_login_signup")){
			if(checkOption()){
				ActivityManager.startActivity(this, HRGLoginActivity.class);
			}
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_btn_quick_start")){
			if(checkOption()){
				// Quick start sends an empty id and name with 0 as the fourth element; the
				// third-party branches instead send 2 to 5 and append platform and email.
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = new Object[]{this,"","",0};
				HRGGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_btn_login_faccbook")){
			if(checkOption()){
				// Set before login starts so the result that comes back through onActivityResult
				// reaches FacebookSDK; unlike the other logins, no progress is shown here.
				loginType = 0;
				FacebookSDK.login(this,new EventCallback(){

					@Override
					public void onThirdLoginCallback(ErrorCode errorCode,String openId,String token, String platform, String name,String email) {
						if(errorCode == ErrorCode.SUCCESS){
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = new Object[]{HRGHomeActivity.this,openId,name,2,platform,email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						}else{
							SnackbarUtil.show(HRGHomeActivity.this, "hrg_toast_login_fail");
						}
					}
					
				});
			}
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_btn_login_google")){
			if(checkOption()){
				// The progress view disables the back and signup controls until the callback
				// dismisses it, whatever the outcome.
				showProgress();
				loginType = 1;
				GoogleSDK.login(this,new EventCallback(){

					@Override
					public void onThirdLoginCallback(ErrorCode errorCode,
							String openId, String token, String platform, String name,String email) {
						HRGHomeActivity.this.dismissProgress();
						if(errorCode == ErrorCode.SUCCESS){
							Message msg = Message.obtain();
							msg.what = 3;
							// Same payload layout as Facebook, with 3 marking Google; the token
							// parameter is not forwarded.
							msg.obj = new Object[]{HRGHomeActivity.this,openId,name,3,platform,email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						}else{
							SnackbarUtil.show(HRGHomeActivity.this, "hrg_toast_login_fail");
						}
					}
					
				});
			}
		}else if(v.getId() == ResUtil.getId(this,"gf_home_img_line")){
			if(checkOption()){
				showProgress();
				loginType = 2;
				LineSDK.login(this,new EventCallback(){

					@Override
					public void onThirdLoginCallback(ErrorCode errorCode,
							String openId, String token, String platform, String name,String email) {
						HRGHomeActivity.this.dismissProgress();
						if(errorCode == ErrorCode.SUCCESS){
							Message msg = Message.obtain();
							msg.what = 3;
							// Line uses 4 and a gf_ failure string, matching the JP layout's
							// resources.
							msg.obj = new Object[]{HRGHomeActivity.this,openId,name,4,platform,email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						}else{
							SnackbarUtil.show(HRGHomeActivity.this, "gf_toast_login_fail");
						}
					}
					
				});
			}
		}else if(v.getId() == ResUtil.getId(this,"gf_home_img_tw")){
			if(checkOption()){
				showProgress();
				loginType = 3;
				TwSDK.login(this,new EventCallback(){

					@Override
					public void onThirdLoginCallback(ErrorCode errorCode,
							String openId, String token, String platform, String name,String email) {
						HRGHomeActivity.this.dismissProgress();
						if(errorCode == ErrorCode.SUCCESS){
							Message msg = Message.obtain();
							msg.what = 3;
							// Tw uses 5 as its marker in the payload.
							msg.obj = new Object[]{HRGHomeActivity.this,openId,name,5,platform,email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						}else{
							SnackbarUtil.show(HRGHomeActivity.this, "gf_toast_login_fail");
						}
					}
					
				});
			}
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_txt_option")){
			// Toggles both ways; changeOption persists the new value immediately.
			isAgreed = !isAgreed;
			changeOption(isAgreed);
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_txt_policy")){
			// Request code 10002 is what onActivityResult checks to tell the policy screen apart
			// from login results.
			startActivityForResult(new Intent(this,HRGPolicyActivity.class),10002);
		}else if(v.getId() == ResUtil.getId(this,"hrg_home_txt_help")){
			Tools.contactCustomerService(this);
		}
	}

	/**
	 * HMT and JP use the gf_account_policy icons, the others use hrg_home ones; the flag is saved
	 * after the icon is swapped.
	 */
	private void changeOption(boolean isChecked) {

		switch (SDKConfig.getInstance().getChannel_area()){
			case "HRG_KR":
				Drawable drawable_kr = ResUtil.getDrawable(this, isChecked? "hrg_home_selected" : "hrg_home_normal");
				// setCompoundDrawables uses the drawable's own bounds, so without this 30 by 30
				// pixel box the icon would draw at zero size.
				drawable_kr.setBounds(0,0,30,30);
				txtOption.setCompoundDrawables(drawable_kr,null,null,null);
				break;

			case "HRG_HMT":
				Drawable drawable_hmt = ResUtil.getDrawable(this, isChecked? "gf_account_policy_selected" : "gf_account_policy_normal");
				drawable_hmt.setBounds(0,0,30,30);
				txtOption.setCompoundDrawables(drawable_hmt,null,null,null);
				break;

			case "HRG_IN":
				Drawable drawable_in = ResUtil.getDrawable(this, isChecked? "hrg_home_selected" : "hrg_home_normal");
				drawable_in.setBounds(0,0,30,30);
				txtOption.setCompoundDrawables(drawable_in,null,null,null);
				break;

			case "HRG_IDN":
				Drawable drawable_idn = ResUtil.getDrawable(this, isChecked? "hrg_home_selected" : "hrg_home_normal");
				drawable_idn.setBounds(0,0,30,30);
				txtOption.setCompoundDrawables(drawable_idn,null,null,null);
				break;

			case "HRG_JP":
				Drawable drawable_jp = ResUtil.getDrawable(this, isChecked? "gf_account_policy_selected" : "gf_account_policy_normal");
				drawable_jp.setBounds(0,0,30,30);
				txtOption.setCompoundDrawables(drawable_jp,null,null,null);
				break;

			default:
				Drawable drawable = ResUtil.getDrawable(this, isChecked? "hrg_home_selected" : "hrg_home_normal");
				drawable.setBounds(0,0,30,30);
				txtOption.setCompoundDrawables(drawable,null,null,null);
				break;
		}

		// The persisted value is the one checkOption consults, keeping both in step.
		DeviceUtil.setPolicyAgreed(this, isChecked);
		if(isChecked){
			HRGGameSDK.getInstance().trackEvent("agree_agreement");
		}
	}

	/**
	 * Returns false and shows a toast when no agreement is stored, so every login button stays
	 * inert until the box is ticked.
	 */
	private boolean checkOption(){
		if(!DeviceUtil.isPolicyAgreed(this)){
			ToastUtil.showWithResName("hrg_home_policy_tips");
			return false;
		}
		return true;
	}
	
	@Override
    public void onBackPressed() {
		// super is never called, so back never closes this screen; without an account it does
		// nothing.
		if(AccountUtil.getInstance().existAccount())
			ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the policy screen only ever sets agreement, never clears it; any other
		// result code leaves it as is.
		if(requestCode == 10002){
			if(resultCode == RESULT_OK){
				if(!isAgreed){
					isAgreed = !isAgreed;
					changeOption(isAgreed);
				}

			}
		}else{
			// Any other request code is treated as a third-party login result and forwarded by the
			// last login type started.
			if(loginType == 0){
				FacebookSDK.onActivityResult(requestCode, resultCode, data);
				return;
			}else if(loginType == 1){
				GoogleSDK.onActivityResult(requestCode, resultCode, data);
				return;
			}else if(loginType == 2){
				LineSDK.onActivityResult(requestCode, resultCode, data);
				return;
			}else if(loginType == 3){
				TwSDK.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
	}

	@Override
	public void showProgress() {
		super.showProgress();
		// Posted through runOnUiThread so it can be called from any thread before the views are
		// touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Quick start is hidden rather than disabled, while back and signup are disabled
				// in place.
				btnQuickStart.setVisibility(View.INVISIBLE);
				txtBack.setEnabled(false);
				btnLoginSignup.setEnabled(false);
			}
		});
	}

	@Override
	public void dismissProgress() {
		super.dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reverses showProgress exactly, so each showProgress needs a matching
				// dismissProgress to restore the buttons.
				btnQuickStart.setVisibility(View.VISIBLE);
				txtBack.setEnabled(true);
				btnLoginSignup.setEnabled(true);
			}
		});
	}
}
