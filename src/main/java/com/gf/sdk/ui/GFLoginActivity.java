/*
 * Presents the email login form and, once the email and password pass local checks, hands the
 * login to the SDK by posting a LOGIN_START message to GFGameSDK's handler instead of calling it
 * directly. The other clicks open the home, forgot-password or sign-up screens, or customer
 * service. showProgress and dismissProgress override GFBaseActivity to lock and unlock the form
 * while the request runs, and they post their view changes through runOnUiThread, so callers on
 * any thread may use them.
 */
package com.gf.sdk.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.AccountType;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.Tools;

import java.util.Locale;

public class GFLoginActivity extends GFBaseActivity implements View.OnClickListener{
	private View imgBack;
	private EditText edtEmail,edtPwd;
	private Button btnLogin;
    private ProgressBar pb;
    private TextView txtForgotPwd,txtSignup,txtHelp;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every view below is looked up by resource name through ResUtil, so the layout must
		// define each named id. initView has to run before initListener, which uses the fields it
		// fills.
		setContentView(ResUtil.getLayoutId(this, "gf_activity_login_jp"));

        initView();
        initListener();
    }

	private void initView() {

		imgBack = findViewById(ResUtil.getId(this, "hrg_login_img_back"));

        edtEmail = findViewById(ResUtil.getId(this, "hrg_login_edt_email"));
        edtPwd = findViewById(ResUtil.getId(this, "hrg_login_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);//解决密码默认字体样式问题
        // For an Arabic default locale, the email field follows the locale's text direction and
        // the password text sits at the end side, vertically centred.
        if(Locale.getDefault().getLanguage().equals("ar")){//根据不同语言进行设置
        	edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        	edtPwd.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
        }
        txtForgotPwd = findViewById(ResUtil.getId(this, "hrg_login_txt_forget_pwd"));
        btnLogin = findViewById(ResUtil.getId(this, "hrg_login_btn_login"));
        pb = findViewById(ResUtil.getId(this, "hrg_login_pb_login"));
        txtSignup = findViewById(ResUtil.getId(this, "hrg_login_txt_signup"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_login_txt_help"));
    }

    private void initListener() {
		imgBack.setOnClickListener(this);
		txtForgotPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		txtSignup.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with one looked up by name, so the names here must
		// match those used in initView.
		if(v.getId() == ResUtil.getId(this,"hrg_login_img_back")){
			ActivityManager.startActivity(this, GFHomeActivity.class);
		}else if(v.getId() == ResUtil.getId(this,"hrg_login_txt_forget_pwd")){
			ActivityManager.startActivity(this, GFForgotPasswordActivity.class);
		}else if(v.getId() == ResUtil.getId(this,"hrg_login_btn_login")){
			hideKeyboard();
			String email = edtEmail.getText().toString();
			String pwd = edtPwd.getText().toString();

			// The checks run in order and return at the first failure, so the user sees only one
			// message.
			if(!StringUtil.isEmail(email)){
				SnackbarUtil.show(this,"hrg_toast_email_invalid");
				return;
			}
			// A password must be 6 to 20 characters long and pass StringUtil.isLetterOrNumber. For
			// example, the 5-character "abc12" is rejected before any request is made.
			if(pwd.length()<6 || pwd.length()>20 || !StringUtil.isLetterOrNumber(pwd)){
				SnackbarUtil.show(this,"hrg_toast_pwd_invalid");
				return;
			}
			Message msg = Message.obtain();
			msg.what = MSGConst.LOGIN_START;
			// The handler unpacks this array by position: the activity, the email, the password
			// after MD5Util.encode rather than the typed text, and the account type. Keep this
			// order in step with the receiver.
			msg.obj = new Object[]{this,email,MD5Util.encode(pwd),AccountType.EMAIL};
			GFGameSDK.getInstance().getHandler().sendMessage(msg);
		}else if(v.getId() == ResUtil.getId(this,"hrg_login_txt_signup")){
			ActivityManager.startActivity(this, GFRegisterActivity.class);
		}else if(v.getId() == ResUtil.getId(this,"hrg_login_txt_help")){
			Tools.contactCustomerService(this);
		}
	}

	@Override
    public void onBackPressed() {
    	// After the default back handling, the home screen is opened in place of this one.
    	super.onBackPressed();
    	ActivityManager.startActivity(this, GFHomeActivity.class);
    }

	@Override
	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnLogin.setVisibility(View.INVISIBLE);
				pb.setVisibility(View.VISIBLE);
				imgBack.setEnabled(false);
				edtEmail.setEnabled(false);
				edtPwd.setEnabled(false);
				txtForgotPwd.setEnabled(false);
				txtSignup.setEnabled(false);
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
				btnLogin.setVisibility(View.VISIBLE);
				imgBack.setEnabled(true);
				edtEmail.setEnabled(true);
				edtPwd.setEnabled(true);
				txtForgotPwd.setEnabled(true);
				txtSignup.setEnabled(true);
			}
		});
	}
}
