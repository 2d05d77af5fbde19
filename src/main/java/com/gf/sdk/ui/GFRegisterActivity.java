/*
 * Runs the email sign-up form. A consent toggle gates the sign-up button, and valid input is
 * handed to the SDK as a REGIST_START message posted to GFGameSDK's handler. Consent is loaded
 * from DeviceUtil at start, and every change goes through changeOption, which redraws the toggle
 * and button and saves the choice back. Returning RESULT_OK from GFPolicyActivity also switches
 * consent on. Back and the back arrow both open the login screen and close this one. showProgress
 * and dismissProgress lock and unlock the form from any thread during the request.
 */
package com.gf.sdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.constants.RequestCode;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.Tools;
import com.gf.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class GFRegisterActivity extends GFBaseActivity implements View.OnClickListener {

	private EditText edtEmail, edtPwd, edtConfirmPwd;
	private TextView txtOption;
	private AutoWidthTextView txtPolicy;
	private Button btnSignup;
	private ProgressBar pb;

	private TextView txtHelp;

	/**
	 * Whether the user accepted the policy. It stays equal to the stored DeviceUtil value because
	 * changeOption writes back every change.
	 */
	private boolean isAgreed;
	private View imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_register_jp"));
		
		initView();
		initListener();
	}

	private void initView() {
		imgBack = findViewById(ResUtil.getId(this, "hrg_signup_img_back"));

		edtEmail = findViewById(ResUtil.getId(this, "hrg_signup_edt_email"));

		edtPwd = findViewById(ResUtil.getId(this, "hrg_signup_edt_pwd"));
		edtPwd.setTypeface(Typeface.DEFAULT);
		edtPwd.setTransformationMethod(new PasswordTransformationMethod());
		
		edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_signup_edt_confirm_pwd"));
		edtConfirmPwd.setTypeface(Typeface.DEFAULT);
		edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());
		
		txtOption = findViewById(ResUtil.getId(this, "hrg_signup_txt_option"));
		// For an Arabic default locale, both password fields align to the end side. The option
		// text gets new wrap-content layout params with end gravity, replacing the ones from the
		// layout.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.END;
			txtOption.setLayoutParams(lp);
		}
		txtPolicy = findViewById(ResUtil.getId(this, "hrg_signup_txt_policy"));

		btnSignup = findViewById(ResUtil.getId(this, "hrg_signup_btn_signup"));

		pb = findViewById(ResUtil.getId(this, "hrg_signup_pb_signup"));

		txtHelp = findViewById(ResUtil.getId(this, "hrg_signup_txt_help"));

		// Applying the stored value here sets the button's state before any click, so a user who
		// has not agreed starts with sign-up disabled.
		isAgreed = DeviceUtil.isPolicyAgreed(this);
		changeOption(isAgreed);
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		txtOption.setOnClickListener(this);
		txtPolicy.setOnClickListener(this);
		btnSignup.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(this, "hrg_signup_img_back")) {
			ActivityManager.startActivity(GFRegisterActivity.this,
					GFLoginActivity.class);
			finish();
		} else if (id == ResUtil.getId(this, "hrg_signup_txt_option")) {
			isAgreed = !isAgreed;
			changeOption(isAgreed);
		} else if (id == ResUtil.getId(this, "hrg_signup_txt_policy")) {
			// 协议
			Intent intent = new Intent(this, GFPolicyActivity.class);
			intent.putExtra("isServicePage", true);
			// The answer comes back in onActivityResult under RequestCode.POLICY.
			startActivityForResult(intent, RequestCode.POLICY);
		} else if (id == ResUtil.getId(this, "hrg_signup_btn_signup")) {
			// 注册
			hideKeyboard();

			String email = edtEmail.getText().toString();
			String pwd = edtPwd.getText().toString();
			String confirmPwd = edtConfirmPwd.getText().toString();

			if (!StringUtil.isEmail(email)) {
				SnackbarUtil.show(GFRegisterActivity.this, "hrg_toast_email_invalid");
				return;
			}

			// This is the same 6-to-20-character, letters-or-digits rule as login. The match check
			// comes after it, so a too-short password is reported as invalid even when both fields
			// agree.
			if (pwd.length() < 6 || pwd.length() > 20
					|| !StringUtil.isLetterOrNumber(pwd)) {
				SnackbarUtil.show(GFRegisterActivity.this, "hrg_toast_pwd_invalid");
				return;
			}

			if (!pwd.equals(confirmPwd)) {
				SnackbarUtil.show(GFRegisterActivity.this, "hrg_toast_pwd_not_match");
				return;
			}

			Message msg = Message.obtain();
			msg.what = MSGConst.REGIST_START;
			// The handler reads this payload by position: the email, the encoded password, then
			// the activity. Unlike the login message, the activity comes last, so the two layouts
			// must not be mixed up.
			msg.obj = new Object[] { email, MD5Util.encode(pwd),
					GFRegisterActivity.this };
			GFGameSDK.getInstance().getHandler().sendMessage(msg);
		} else if (id == ResUtil.getId(this, "hrg_signup_txt_help")) {
			// 帮助
			Tools.contactCustomerService(GFRegisterActivity.this);
		}
	}

	private void changeOption(boolean isAgreed) {
		String bgName = isAgreed ? "hrg_shape_round_rectangle_brown"
				: "hrg_shape_round_rectangle_gray";
		String iconName = isAgreed ? "hrg_home_selected" : "hrg_home_normal";
		Drawable left = ResUtil.getDrawable(GFRegisterActivity.this, iconName);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set; here
		// they give a 30 by 30 pixel icon.
		left.setBounds(0, 0, 30, 30);
		txtOption.setCompoundDrawables(left, null, null, null);
		btnSignup.setBackground(ResUtil.getDrawable(
				GFRegisterActivity.this, bgName));
		btnSignup.setEnabled(isAgreed);

		// Saving on every call, including the first call from initView, keeps the stored flag
		// equal to isAgreed.
		DeviceUtil.setPolicyAgreed(GFRegisterActivity.this, isAgreed);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCode.POLICY
				&& resultCode == RESULT_OK) {
			// Agreeing on the policy page only turns consent on. An existing yes is left as it is,
			// and a result other than OK changes nothing.
			if (!isAgreed) {
				isAgreed = !isAgreed;
				changeOption(isAgreed);
			}
		}
	}

	@Override
	public void onBackPressed() {
		ActivityManager.startActivity(GFRegisterActivity.this,
				GFLoginActivity.class);
		finish();
	}

	@Override
	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnSignup.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				imgBack.setEnabled(false);
				edtEmail.setEnabled(false);
				edtPwd.setEnabled(false);
				edtConfirmPwd.setEnabled(false);
				txtOption.setEnabled(false);
				txtPolicy.setEnabled(false);
			}
		});
	}
	
	@Override
	public void dismissProgress() {
		super.dismissProgress();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				pb.setVisibility(View.INVISIBLE);
				btnSignup.setVisibility(View.VISIBLE);
				imgBack.setEnabled(true);
				edtEmail.setEnabled(true);
				edtPwd.setEnabled(true);
				edtConfirmPwd.setEnabled(true);
				txtOption.setEnabled(true);
				txtPolicy.setEnabled(true);
			}
		});
	}
}
