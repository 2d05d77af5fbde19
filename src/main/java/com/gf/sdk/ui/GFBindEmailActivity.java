/*
 * Binds an email and password to the account whose uid arrives in the intent, after checking the
 * input on the device. The policy checkbox state is read from DeviceUtil and written back by each
 * changeOption call, and the bind button stays disabled until the policy is agreed. A valid form
 * sends BIND_START to the SDK handler with the password MD5-hashed. Back navigation reopens the
 * account menu instead of just finishing.
 */
package com.gf.sdk.ui;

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

/**
 * 绑定邮箱
 *
 */
public class GFBindEmailActivity extends GFBaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText edtEmail;
    private EditText edtPwd;
    private EditText edtConfirmPwd;
    private TextView txtOption;
    private AutoWidthTextView txtPolicy;
    private Button btnBind;
    private TextView txtHelp;
    private ProgressBar pb;
    private boolean isAgreed;
    /**
     * Replaced in onCreate by the intent's "uid" extra, which is null when the extra is absent.
     */
    private String uid = "-1";//用户id，默认-1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gf_activity_bind_email"));
        initView();
        initListener();
        uid = getIntent().getStringExtra("uid");

    }

    private void initView() {
        imgBack = findViewById(ResUtil.getId(this, "gf_bindemail_img_back"));
        edtEmail = findViewById(ResUtil.getId(this, "gf_bindemail_edt_email"));

        edtPwd = findViewById(ResUtil.getId(this, "gf_bindemail_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = findViewById(ResUtil.getId(this, "gf_bindemail_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        txtOption = findViewById(ResUtil.getId(this, "gf_bindemail_txt_option"));
        //阿拉伯语时靠右对齐
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            para.gravity = Gravity.END;
            txtOption.setLayoutParams(para);
        }

        txtPolicy = findViewById(ResUtil.getId(this, "gf_bindemail_txt_policy"));
        btnBind = findViewById(ResUtil.getId(this, "gf_bindemail_btn_bind"));
        txtHelp = findViewById(ResUtil.getId(this, "gf_bindemail_txt_help"));
        // Restores the saved agreement state. changeOption then sets the button state to match it.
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
        if (id == ResUtil.getId(this, "gf_bindemail_img_back")) {
            //返回上一级
            ActivityManager.startActivity(this, GFAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "gf_bindemail_txt_option")) {
            //选择协议
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        } else if (id == ResUtil.getId(this, "gf_bindemail_txt_policy")) {
            //跳转"服务条款"界面
            Intent it = new Intent(this, GFPolicyActivity.class);
            it.putExtra("isServicePage", true);
            startActivityForResult(it, RequestCode.POLICY);
        } else if (id == ResUtil.getId(this, "gf_bindemail_btn_bind")) {
            // Closes the keyboard before any error snackbar appears.
            hideKeyboard();

            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "gf_toast_email_invalid");
                return;
            }
            // The password must be 6 to 20 characters long and pass isLetterOrNumber. For example,
            // "abc12" fails for being 5 long.
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_invalid");
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_not_match");
                return;
            }

            Message msg = Message.obtain();
            msg.what = MSGConst.BIND_START;
            // The array holds the uid, the email, the MD5 of the password and the activity. Only
            // the hash is sent, never the raw password.
            msg.obj = new Object[]{uid, email, MD5Util.encode(pwd), GFBindEmailActivity.this};
            GFGameSDK.getInstance().getHandler().sendMessage(msg);
        } else if (id == ResUtil.getId(this, "gf_bindemail_txt_help")) {
            //帮助
            Tools.contactCustomerService(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.POLICY) {
            // Returning OK from the policy page only turns agreement on. If it is already on it
            // stays on rather than being toggled off.
            if (resultCode == RESULT_OK && !isAgreed) {
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Going back reopens the account menu through ActivityManager instead of finishing this
        // screen.
        ActivityManager.startActivity(this, GFAccountMenuActivity.class);
    }

    /**
     * 改变协议的点选状态
     *
     * @param isSelected 是否选中
     */
    private void changeOption(boolean isSelected) {
        String resName = isSelected ? "gf_shape_round_rectangle_orange" : "gf_shape_round_rectangle_gray";
        String imgName = isSelected ? "gf_account_policy_selected" : "gf_account_policy_normal";
        Drawable optionDraw = ResUtil.getDrawable(this, imgName);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first, here to
        // 30 by 30.
        optionDraw.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(optionDraw, null, null, null);//只放左边
        btnBind.setBackground(ResUtil.getDrawable(this, resName));
        btnBind.setEnabled(isSelected);
        // Each change is saved through DeviceUtil, so the restore in initView sees the last
        // choice.
        DeviceUtil.setPolicyAgreed(this, isSelected);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bind button is hidden and every input is disabled, so the form can't change
                // while a bind is in progress.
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reverses showProgress and makes the form editable again.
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
