/*
 * Entry screen for linking an account. It offers third-party binding through FacebookSDK or
 * GoogleSDK and a route to HRGBindEmailActivity. A successful third-party login is forwarded to
 * the SDK handler as message code 18 with the returned identity fields; a failed one shows a
 * snackbar. Both third-party buttons are gated by the policy agreement stored in DeviceUtil, which
 * this screen shares with HRGBindEmailActivity. loginType remembers which provider was started, so
 * onActivityResult can route the result back to it.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class HRGBindHomeActivity extends HRGBaseActivity implements View.OnClickListener{

    private TextView txtBack;
    private TextView txtFacebook;
    private TextView txtGoogle;
    private TextView txtOption;
    private AutoWidthTextView txtPolicy;
    private TextView txtHelp;
    private Button btnBindEmail;
    /**
     * Overwritten in initView with the stored flag; this initializer only matters before that.
     */
    private boolean isAgreed = false;
    /**
     * Set to 0 for the Facebook flow and 1 for Google. As an int field it starts at 0, so a result
     * with a request code other than 10002 goes to FacebookSDK if no provider has been picked yet.
     */
    private int loginType;
    /**
     * Filled from the "uid" extra in onCreate and passed on unchanged to HRGBindEmailActivity.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_bind_home"));
        initView();
        initListener();
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
    }

    private void initView() {
        txtBack = findViewById(ResUtil.getId(this, "hrg_bindhome_img_back"));
        btnBindEmail = findViewById(ResUtil.getId(this, "hrg_bindhome_btn_bind_email"));
        txtFacebook = findViewById(ResUtil.getId(this, "hrg_bindhome_btn_bind_faccbook"));
        txtGoogle = findViewById(ResUtil.getId(this, "hrg_bindhome_btn_bind_google"));
        txtOption = findViewById(ResUtil.getId(this, "hrg_bindhome_txt_option"));
        if (Locale.getDefault().getLanguage().equals("ar")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            txtOption.setLayoutParams(layoutParams);
        }
        txtPolicy = findViewById(ResUtil.getId(this, "hrg_bindhome_txt_policy"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_bindhome_txt_help"));

        // Without a saved account the back control is made INVISIBLE and onBackPressed does
        // nothing, so neither way leaves this screen.
        if (!AccountUtil.getInstance().existAccount()) {
            txtBack.setVisibility(View.INVISIBLE);
        }
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
    }

    private void initListener() {
        txtBack.setOnClickListener(this);
        btnBindEmail.setOnClickListener(this);
        txtFacebook.setOnClickListener(this);
        txtGoogle.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "hrg_bindhome_img_back")) {
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_bindhome_btn_bind_faccbook")) {
            // checkOption reads the stored flag rather than the isAgreed field; changeOption keeps
            // the two equal.
            if (checkOption()) {
                // Set before login starts, so the provider's activity result, which arrives
                // through onActivityResult, reaches FacebookSDK.
                loginType = 0;
                FacebookSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode error, String openId, String token, String platform, String name, String email) {
                        if (error == ErrorCode.SUCCESS) {
                            Message msg = Message.obtain();
                            msg.what = 18;
                            // The array holds, in order: this activity, openId, name, the literal
                            // 2 (3 in the Google branch), platform and email. The token passed to
                            // the callback is not forwarded.
                            msg.obj = new Object[]{HRGBindHomeActivity.this, openId, name, 2, platform, email};
                            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                        } else {
                            SnackbarUtil.show(HRGBindHomeActivity.this, "hrg_toast_login_fail");
                        }
                    }
                });
            }
        } else if (id == ResUtil.getId(this, "hrg_bindhome_btn_bind_google")) {
            if (checkOption()) {
                // Only the Google path shows progress. The callback dismisses it before checking
                // the error, so both success and failure unlock the screen.
                showProgress();
                loginType = 1;
                GoogleSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode error, String openId, String token, String platform, String name, String email) {
                        dismissProgress();
                        if (error == ErrorCode.SUCCESS) {
                            Message msg = Message.obtain();
                            msg.what = 18;
                            msg.obj = new Object[]{HRGBindHomeActivity.this, openId, name, 3, platform, email};
                            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                        } else {
                            SnackbarUtil.show(HRGBindHomeActivity.this, "hrg_toast_login_fail");
                        }
                    }
                });
            }
        } else if (id == ResUtil.getId(this, "hrg_bindhome_txt_option")) {
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "hrg_bindhome_txt_policy")) {
            // The policy request uses code 10002 here as well, which also separates its result
            // from the provider results in onActivityResult.
            startActivityForResult(new Intent(this,HRGPolicyActivity.class), 10002);
        } else if (id == ResUtil.getId(this, "hrg_bindhome_txt_help")) {
            Tools.contactCustomerService(this);
        } else if (id == ResUtil.getId(this, "hrg_bindhome_btn_bind_email")) {
            // Email binding is not gated by checkOption; HRGBindEmailActivity gates its own button
            // with the same stored flag.
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            ActivityManager.startActivity(this, HRGBindEmailActivity.class, intent);
        }
    }

    private void changeOption(boolean isAgreed) {
        // Changes only the checkbox icon and the stored flag; no button is disabled here, because
        // checkOption gates the provider buttons at tap time.
        String img = "hrg_home_normal";
        if (isAgreed) {
            img = "hrg_home_selected";
        }
        Drawable drawable = ResUtil.getDrawable(this, img);
        // Bounds must be set for setCompoundDrawables to draw the icon; 30 by 30 pixels matches
        // the email screen.
        drawable.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(drawable, null, null, null);

        DeviceUtil.setPolicyAgreed(this, isAgreed);
    }

    private boolean checkOption() {
        boolean isAgreed = DeviceUtil.isPolicyAgreed(this);
        if (!isAgreed) {
            // Returning false makes both provider branches skip the login entirely, after a toast.
            ToastUtil.showWithResName("hrg_home_policy_tips");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed when no account exists; otherwise it opens
        // HRGAccountMenuActivity without finishing this activity.
        if (AccountUtil.getInstance().existAccount())
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Policy results are handled here, and a policy result without RESULT_OK is dropped. Every
        // other request code is forwarded to the provider chosen by loginType.
        if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                if (!isAgreed) {
                    isAgreed = !isAgreed;
                    changeOption(isAgreed);
                }
            }
        } else {
            if (loginType == 0) {
                FacebookSDK.onActivityResult(requestCode, resultCode, data);
            } else if (loginType == 1) {
                GoogleSDK.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        HRGBindHomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the back and email-binding controls are locked; the provider buttons and
                // the agreement toggle stay enabled.
                txtBack.setEnabled(false);
                btnBindEmail.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        HRGBindHomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtBack.setEnabled(true);
                btnBindEmail.setEnabled(true);
            }
        });
    }
}
