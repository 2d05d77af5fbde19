/*
 * Shows a form that collects an email and a password entered twice. It checks them locally and,
 * when they pass, hands the uid, email and encoded password to the SDK handler as message code 7.
 * onCreate picks a layout by the channel area from SDKConfig, then initView binds the widgets and
 * initListener routes every tap to onClick. The policy agreement is read from and written back to
 * DeviceUtil, and the bind button is enabled only while it is agreed. showProgress and
 * dismissProgress lock and unlock the form around the pending request.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class HRGBindEmailActivity extends HRGBaseActivity implements View.OnClickListener{

    /**
     * Held as a View because the back control is an ImageView in some layouts and a TextView in
     * others; only setOnClickListener and setEnabled are used on it.
     */
    private View imgBack;
    private EditText edtEmail;
    private EditText edtPwd;
    private EditText edtConfirmPwd;
    private TextView txtOption;
    private AutoWidthTextView txtPolicy;
    private Button btnBind;
    private TextView txtHelp;
    /**
     * Mirrors the stored policy agreement; every change goes through changeOption, so the stored
     * flag, the checkbox icon and the bind button stay in step.
     */
    private boolean isAgreed;
    private ProgressBar pb;
    /**
     * Replaced in onCreate by the "uid" extra from the starting intent, so this initial value only
     * holds until then.
     */
    private String uid = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Areas not listed here fall to the same layout as "HRG_IN".
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email_in"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email_kr"));
                break;
            case "HRG_JP":
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_bind_email"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email_in"));
                break;
        }
        initView();
        initListener();
        Intent intent = getIntent();
        // Read after the views are set up; onClick is the only reader, so the value is in place
        // before any tap can use it.
        uid = intent.getStringExtra("uid");
    }

    private void initView() {

        // The cast chosen for each area has to match the widget type in the layout that onCreate
        // picked for the same area, or the findViewById result fails the cast.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_HMT":
            case "HRG_JP":
            case "HRG_IN":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
                break;
        }
        edtEmail = findViewById(ResUtil.getId(this, "hrg_bindemail_edt_email"));
        edtPwd = findViewById(ResUtil.getId(this, "hrg_bindemail_edt_pwd"));
        // Resets the password fields to the default typeface, overriding whatever typeface the
        // layout or input type applied.
        edtPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_bindemail_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        txtOption = findViewById(ResUtil.getId(this, "hrg_bindemail_txt_option"));
        // For an Arabic locale, the password text is aligned to the end edge, and the agreement
        // row gets new LayoutParams that replace the ones from the layout.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            txtOption.setLayoutParams(layoutParams);
        }
        txtPolicy = findViewById(ResUtil.getId(this, "hrg_bindemail_txt_policy"));
        btnBind = findViewById(ResUtil.getId(this, "hrg_bindemail_btn_bind"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_bindemail_txt_help"));
        // Runs changeOption with the stored value, which also disables the bind button at start
        // when the policy has not been agreed.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
        pb = findViewById(ResUtil.getId(this, "progressBar3"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by resource name at run time, so each branch compares against a
        // ResUtil.getId result instead of a constant.
        if (id == ResUtil.getId(this, "hrg_bindemail_img_back")) {
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_bindemail_txt_option")) {
            // Toggles agreement; changeOption also persists it, so HRGBindHomeActivity reads the
            // same value.
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "hrg_bindemail_txt_policy")) {
            Intent intent = new Intent(this,HRGPolicyActivity.class);
            intent.putExtra("isServicePage",true);
            // Request code 10002 is matched in onActivityResult, which turns agreement on when the
            // policy page returns RESULT_OK.
            startActivityForResult(intent, 10002);
        } else if (id == ResUtil.getId(this, "hrg_bindemail_btn_bind")) {
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // Checks run in order and stop at the first failure with a single snackbar: email
            // format, then a new password of 6 to 20 characters that StringUtil.isLetterOrNumber
            // accepts, then an exact match with the confirmation. For example, "abc12" fails the
            // length test and "abc123" passes it.
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
                return;
            }
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }

            Message msg = Message.obtain();
            msg.what = 7;
            // The handler receives, in this order, the uid, the email, the MD5Util.encode result
            // of the password and this activity.
            msg.obj = new Object[]{uid, email, MD5Util.encode(pwd), this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        } else if (id == ResUtil.getId(this, "hrg_bindemail_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only turns agreement on; returning from the policy page never clears an agreement that
        // is already set.
        if ((requestCode == 10002)
                && (resultCode == RESULT_OK)) {
            if (!isAgreed) {
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key does not finish this activity; it starts
        // HRGBindHomeActivity, while the back control in onClick goes to HRGAccountMenuActivity.
        ActivityManager.startActivity(this, HRGBindHomeActivity.class);
    }

    private void changeOption(boolean isAgreed) {
        // The defaults describe the not-agreed state: isAgreed false gives the gray button
        // background, the hrg_home_normal icon and a disabled bind button.
        String color = "hrg_shape_round_rectangle_gray";
        String img = "hrg_home_normal";
        if (isAgreed) {
            color = "hrg_shape_round_rectangle_brown";
            img = "hrg_home_selected";
        }
        Drawable drawable = ResUtil.getDrawable(this, img);
        // setCompoundDrawables draws nothing for a drawable without bounds, so a 30 by 30 pixel
        // box is set before attaching it.
        drawable.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(drawable, null, null, null);
        btnBind.setBackground(ResUtil.getDrawable(this, color));
        btnBind.setEnabled(isAgreed);
        DeviceUtil.setPolicyAgreed(this, isAgreed);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Posted to the UI thread so that this method can be called from whichever thread reports
        // the request state.
        HRGBindEmailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bind button is hidden rather than disabled, which blocks a second submission
                // while the progress bar shows; the help link stays usable.
                btnBind.setVisibility(View.INVISIBLE);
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
        HRGBindEmailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores visibility only; the enabled state that changeOption gave the bind
                // button is left as it was.
                pb.setVisibility(View.INVISIBLE);
                btnBind.setVisibility(View.VISIBLE);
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
