/*
 * Lets a user choose a new password after the forgot-password step. The email and a numeric code
 * arrive as intent extras, and valid input is sent to the SDK as a RESET_START message on
 * GFGameSDK's handler. Back and the back arrow both start GFForgotPasswordActivity. showProgress
 * and dismissProgress lock and unlock the password fields and the back arrow from any thread while
 * the request runs.
 */
package com.gf.sdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.Tools;

import java.util.Locale;

public class GFResetPasswordActivity extends GFBaseActivity implements View.OnClickListener {

	private EditText edtNewPwd, edtConfirmPwd;
	private Button btnReset;
	private ProgressBar pb;
	
	private TextView txtHelp;
	
	/**
	 * Filled from the intent in onCreate. It becomes null when the "email" extra is absent,
	 * because getStringExtra then returns null and replaces the empty start value.
	 */
	private String email = "";
	/**
	 * The reset code, or -1 when the intent carries no "code" extra.
	 */
	private int code = -1;
	private View imgBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "gf_activity_reset_password"));
		
		// initListener needs the fields that initView sets, so it must run second. Reading the
		// extras afterwards does not depend on either call.
		initView();
		initListener();
		
		// 邮箱验证码
		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		code = intent.getIntExtra("code", -1);
	}

	private void initView() {
		imgBack = findViewById(ResUtil.getId(this, "hrg_resetpwd_img_back"));

		edtNewPwd = findViewById(ResUtil.getId(this, "hrg_resetpwd_edt_new_pwd"));
		edtNewPwd.setTypeface(Typeface.DEFAULT);
		edtNewPwd.setTransformationMethod(new PasswordTransformationMethod());
		
		edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_resetpwd_edt_confirm_pwd"));
		edtConfirmPwd.setTypeface(Typeface.DEFAULT);
		edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());
		// For an Arabic default locale, both password fields align their text to the end side.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		}
		
		btnReset = findViewById(ResUtil.getId(this, "hrg_resetpwd_btn_reset"));

		pb = findViewById(ResUtil.getId(this, "hrg_resetpwd_pb_reset"));
		
		txtHelp = findViewById(ResUtil.getId(this, "hrg_resetpwd_txt_help"));
	}

	private void initListener() {
		imgBack.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(this, "hrg_resetpwd_img_back")) {
			// 返回
			ActivityManager.startActivity(
					GFResetPasswordActivity.this,
					GFForgotPasswordActivity.class);
		} else if (id == ResUtil.getId(this, "hrg_resetpwd_btn_reset")) {
			hideKeyboard();
			String newPwd = edtNewPwd.getText().toString();
			String confirmPwd = edtConfirmPwd.getText().toString();

			// The length must be 6 to 20 and the text must pass StringUtil.isLetterOrNumber. For
			// example, a 21-character password fails here before the match check runs.
			if (newPwd.length() < 6 || newPwd.length() > 20
					|| !StringUtil.isLetterOrNumber(newPwd)) {
				SnackbarUtil.show(GFResetPasswordActivity.this, "hrg_toast_pwd_invalid");
				return;
			}

			if (!newPwd.equals(confirmPwd)) {
				SnackbarUtil.show(GFResetPasswordActivity.this, "hrg_toast_pwd_not_match");
				return;
			}

			Message msg = Message.obtain();
			msg.what = MSGConst.RESET_START;
			// The handler reads this payload by position: the email, the code, the encoded new
			// password, then the activity. The email and code are sent exactly as they came in the
			// intent.
			msg.obj = new Object[] { email, code, MD5Util.encode(newPwd),
					GFResetPasswordActivity.this };
			GFGameSDK.getInstance().getHandler().sendMessage(msg);
		} 
		else if (id == ResUtil.getId(this, "hrg_resetpwd_txt_help")) {
			// 帮助
			Tools.contactCustomerService(GFResetPasswordActivity.this);
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, since super is not called, by starting the
		// forgot-password screen.
		ActivityManager.startActivity(
				GFResetPasswordActivity.this,
				GFForgotPasswordActivity.class);
	}
	
	@Override
	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnReset.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				imgBack.setEnabled(false);
				edtNewPwd.setEnabled(false);
				edtConfirmPwd.setEnabled(false);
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
				btnReset.setVisibility(View.VISIBLE);
				imgBack.setEnabled(true);
				edtNewPwd.setEnabled(true);
				edtConfirmPwd.setEnabled(true);
			}
		});
	}
}
