/*
 * Shows the login choice screen: account login or sign-up, guest quick start, and Facebook,
 * Google, Line and TwSDK logins. Every entry passes checkOption, which reads the policy agreement
 * stored through DeviceUtil; both the option text and the policy page's result update that flag
 * via changeOption. Guest start and each successful third-party callback post LOGIN_START to the
 * SDK handler with this activity, the account values and an AccountType. loginType remembers the
 * last third-party SDK started so onActivityResult can pass results to it. showProgress and
 * dismissProgress lock the quick-start area while a Google, Line or TW login runs.
 */
package com.gf.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.behavior.EventDispatcher;
import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.constants.AccountType;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.constants.RequestCode;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.third.facebook.FacebookSDK;
import com.gf.sdk.third.google.GoogleAccount;
import com.gf.sdk.third.line.LineSDK;
import com.gf.sdk.third.tw.TwSDK;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.DeviceUtil;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.ToastUtil;
import com.gf.sdk.utils.Tools;
import com.gf.sdk.views.AutoWidthTextView;

import java.util.Locale;

/**
 * 登录选择
 */
public class GFHomeActivity extends GFBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private Button btnLoginSignup;
    private Button btnQuickStart;
    private ProgressBar pb;
    private ImageView imgFacebook;
    private ImageView imgLine;
    private ImageView imgTw;
    private ImageView imgGoogle;
    private TextView txtOption; // 用户协议（政策）选择框
    private AutoWidthTextView txtPolicy; // 用户协议（政策）链接
    private TextView txtHelp;

    /**
     * Kept in step with the stored flag: each of the three places that assign it calls
     * changeOption right after, which writes it through DeviceUtil.
     */
    private boolean isAgreed; // 是否选择了用户协议
    /**
     * Defaults to 0, so until another provider button is pressed, every non-policy activity result
     * goes to FacebookSDK.
     */
    private int loginType; // 第三方登录类型,0-FB, 1-Google, 2-Line, 3-TW

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gf_activity_home"));

        initView();
        initListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        imgBack = findViewById(ResUtil.getId(this, "gf_home_img_back"));
        btnLoginSignup = findViewById(ResUtil.getId(this, "gf_home_btn_login_signup"));
        btnQuickStart = findViewById(ResUtil.getId(this, "gf_home_btn_quick_start"));
        pb = findViewById(ResUtil.getId(this, "gf_home_pb_quick_start"));
        imgFacebook = findViewById(ResUtil.getId(this, "gf_home_img_fb"));
        imgLine = findViewById(ResUtil.getId(this, "gf_home_img_line"));
        imgTw = findViewById(ResUtil.getId(this, "gf_home_img_tw"));
        imgGoogle = findViewById(ResUtil.getId(this, "gf_home_img_google"));
        txtOption = findViewById(ResUtil.getId(this, "gf_home_txt_option"));
        // In an Arabic locale the option text gets fresh wrap_content layout params aligned to the
        // end edge, which replace the params it had from the layout.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            txtOption.setLayoutParams(params);
        }
        txtPolicy = findViewById(ResUtil.getId(this, "gf_home_txt_policy"));
        txtHelp = findViewById(ResUtil.getId(this, "gf_home_txt_help"));

        // 没有帐号时隐藏返回按钮
        if (!AccountUtil.getInstance().existAccount()) {
            imgBack.setVisibility(View.INVISIBLE);
        }

        // The checkbox starts from the stored flag, and changeOption writes the same value back.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        btnLoginSignup.setOnClickListener(this);
        btnQuickStart.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        imgLine.setOnClickListener(this);
        imgTw.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "gf_home_img_back")) {
            // 返回帐号选择页
            ActivityManager.startActivity(this, GFAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "gf_home_btn_login_signup")) {
            // 跳转到登录页
            if (checkOption()) {
                ActivityManager.startActivity(this, GFLoginActivity.class);
            }
        } else if (id == ResUtil.getId(this, "gf_home_btn_quick_start")) {
            // 申请游客帐号
            if (checkOption()) {
                Message msg = Message.obtain();
                msg.what = MSGConst.LOGIN_START;  // 游戏帐号登录
                // A guest login sends a 4-element array with empty strings where third-party
                // logins put the uid and name. Third-party arrays have 6 elements and add the
                // source and email.
                msg.obj = new Object[]{this, "", "", AccountType.GUEST};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "gf_home_img_fb")) {
            // 使用FB登录
            if (checkOption()) {
                // Unlike the other three providers, the Facebook path calls no showProgress, so
                // the screen stays enabled while Facebook runs.
                loginType = 0;
                FacebookSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                        // The callback receives thirdSource before thirdName, but the message
                        // lists the name before the source, in the same order for all four
                        // providers; any failure code shows the same generic snackbar.
                        if (errorCode == ErrorCode.SUCCESS) {
                            Message msg = Message.obtain();
                            msg.what = MSGConst.LOGIN_START;  // 第三方登录，发送消息给服务器请求登录
                            msg.obj = new Object[]{GFHomeActivity.this, thirdUid, thirdName, AccountType.FACEBOOK, thirdSource, thirdEmail};// 渠道编号，FB登录-2
                            GFGameSDK.getInstance().getHandler().sendMessage(msg);
                        } else {
                            SnackbarUtil.show(GFHomeActivity.this, "gf_toast_login_fail");
                        }
                    }
                });
            }
        } else if (id == ResUtil.getId(this, "gf_home_img_google")) {
            // 使用google登录
            if (checkOption()) {
                // The spinner goes up before the SDK call, and the callback takes it down on
                // success and failure alike before acting on the result.
                showProgress();
                loginType = 1;
                GoogleAccount.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                        dismissProgress();
                        if (errorCode == ErrorCode.SUCCESS) {
                            Message msg = Message.obtain();
                            msg.what = MSGConst.LOGIN_START;  // 第三方登录，发送消息给服务器请求登录
                            msg.obj = new Object[]{GFHomeActivity.this, thirdUid, thirdName, AccountType.GOOGLE, thirdSource, thirdEmail};// 渠道编号，google登录-3
                            GFGameSDK.getInstance().getHandler().sendMessage(msg);
                        } else {
                            SnackbarUtil.show(GFHomeActivity.this, "gf_toast_login_fail");
                        }
                    }
                });
            }
        } else if (id == ResUtil.getId(this, "gf_home_img_line")) {
            // 使用line登录
            if (checkOption()) {
                showProgress();
                loginType = 2;
                LineSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                        dismissProgress();
                        if (errorCode == ErrorCode.SUCCESS) {
                            Message msg = Message.obtain();
                            msg.what = MSGConst.LOGIN_START;  // 第三方登录，发送消息给服务器请求登录
                            msg.obj = new Object[]{GFHomeActivity.this, thirdUid, thirdName, AccountType.LINE, thirdSource, thirdEmail};// 渠道编号，Line登录-4
                            GFGameSDK.getInstance().getHandler().sendMessage(msg);
                        } else {
                            SnackbarUtil.show(GFHomeActivity.this, "gf_toast_login_fail");
                        }
                    }
                });
            }
        } else if (id == ResUtil.getId(this, "gf_home_img_tw")) {
            // 使用tw登录
            if (checkOption()) {
                showProgress();
                loginType = 3;
                TwSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                        dismissProgress();
                        if (errorCode == ErrorCode.SUCCESS) {
                            Message msg = Message.obtain();
                            msg.what = MSGConst.LOGIN_START;  // 第三方登录，发送消息给服务器请求登录
                            msg.obj = new Object[]{GFHomeActivity.this, thirdUid, thirdName, AccountType.TW, thirdSource, thirdEmail};// 渠道编号，tw登录-5
                            GFGameSDK.getInstance().getHandler().sendMessage(msg);
                        } else {
                            SnackbarUtil.show(GFHomeActivity.this, "gf_toast_login_fail");
                        }
                    }
                });
            }
        } else if (id == ResUtil.getId(this, "gf_home_txt_option")) {
            // The toggle is stored at once through changeOption, so the next checkOption already
            // sees it.
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "gf_home_txt_policy")) {
            // The policy page is opened for a result; RESULT_OK from it marks agreement in
            // onActivityResult.
            startActivityForResult(new Intent(this, GFPolicyActivity.class), RequestCode.POLICY);
        } else if (id == ResUtil.getId(this, "gf_home_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    private void changeOption(boolean agreed) {
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized to 30x30
        // pixels first. The chosen state is then stored through DeviceUtil.
        Drawable img = ResUtil.getDrawable(this, agreed ? "gf_account_policy_selected" : "gf_account_policy_normal");
        img.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(img, null, null, null);
        DeviceUtil.setPolicyAgreed(this, agreed);
    }

    /**
     * Reads the stored flag rather than isAgreed; the two match because every assignment of
     * isAgreed goes through changeOption. When the flag is false it shows the policy tip and
     * blocks the action.
     */
    private boolean checkOption() {
        if (!DeviceUtil.isPolicyAgreed(this)) {
            ToastUtil.showWithResName("gf_home_policy_tips");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // With a saved account, back opens the account menu. Without one there is no menu to
        // return to, so back reports a FAIL login result with empty strings and closes the screen.
        if (AccountUtil.getInstance().existAccount()) {
            ActivityManager.startActivity(this, GFAccountMenuActivity.class);
        } else {
            EventDispatcher.getInstance().loginResult(ErrorCode.FAIL, "", "");
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 政策页返回，即用户选择政策
        if (requestCode == RequestCode.POLICY) {
            // Only RESULT_OK while not yet agreed switches to agreed; coming back any other way
            // never clears an existing agreement.
            if (resultCode == RESULT_OK && !isAgreed) {
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        } else if (loginType == 0) {
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 1) {
            GoogleAccount.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 2) {
            LineSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 3) {
            TwSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnQuickStart.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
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
                pb.setVisibility(View.INVISIBLE);
                btnQuickStart.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                btnLoginSignup.setEnabled(true);
            }
        });
    }
}
