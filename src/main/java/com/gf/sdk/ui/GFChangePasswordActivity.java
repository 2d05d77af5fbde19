/*
 * Lets a user change the password of the account whose uid arrives in the launching Intent.
 * onCreate inflates the layout by resource name, binds the views and registers this activity as
 * the one click listener. onClick checks the three fields locally and, only when every check
 * passes, posts a CHANGE_START message to the SDK handler carrying the uid, the encoded passwords
 * and this activity. showProgress and dismissProgress lock and unlock the form around that
 * request, and back navigation opens the account menu instead of just finishing.
 */
package com.gf.sdk.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 更改密码
 */
public class GFChangePasswordActivity extends GFBaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private EditText edtOldPwd;
    private EditText edtNewPwd;
    private EditText edtConfirmPwd;
    private Button btnChange;
    private ProgressBar pb;
    private TextView txtHelp;

    /**
     * onCreate overwrites this with the "uid" Intent extra; getStringExtra yields null when the
     * extra is absent, and that value, not "-1", is what gets sent.
     */
    private String uid = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are resolved from name strings, so these names must match the
        // resource names exactly.
        setContentView(ResUtil.getLayoutId(this, "gf_activity_change_password"));

        initView();
        initListener();

        //获取参数
        uid = this.getIntent().getStringExtra("uid");
    }

    private void initView() {
        imgBack = findViewById(ResUtil.getId(this, "gf_changepwd_img_back"));
        edtOldPwd = findViewById(ResUtil.getId(this, "gf_changepwd_edt_old_pwd"));
        edtOldPwd.setTypeface(Typeface.DEFAULT);
        edtNewPwd = findViewById(ResUtil.getId(this, "gf_changepwd_edt_new_pwd"));
        edtNewPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = findViewById(ResUtil.getId(this, "gf_changepwd_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        // In an Arabic locale all three password fields align their text to the end edge,
        // vertically centred.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtOldPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        btnChange = findViewById(ResUtil.getId(this, "gf_changepwd_btn_change"));
        pb = findViewById(ResUtil.getId(this, "gf_changepwd_pb_change"));
        txtHelp = findViewById(ResUtil.getId(this, "gf_changepwd_txt_help"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        // Each branch compares the clicked view's id with an id resolved from the same name used
        // in initView.
        if (id == ResUtil.getId(this, "gf_changepwd_img_back")) {
            ActivityManager.startActivity(this, GFAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "gf_changepwd_btn_change")) {
            // The keyboard is hidden before validation, so it closes whether or not the checks
            // pass.
            hideKeyboard();

            String oldPwd = edtOldPwd.getText().toString();
            String newPwd = edtNewPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // Checks stop at the first failure, and an empty old password and a bad new password
            // share the "gf_toast_pwd_invalid" message. For example, the new password "abc12" is 5
            // characters long and is rejected even when the confirm field matches.
            if (StringUtil.isEmpty(oldPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_invalid");
            } else if (newPwd.length() < 6 || newPwd.length() > 20 || !StringUtil.isLetterOrNumber(newPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_invalid");
            } else if (!newPwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "gf_toast_pwd_not_match");
            } else {
                // The values travel as an untyped Object array, so only their order (uid, old,
                // new, activity) tells them apart. Only the MD5Util.encode forms of the passwords
                // are placed in it, and the confirm value is used only for the local comparison.
                Message msg = Message.obtain();
                msg.what = MSGConst.CHANGE_START;
                msg.obj = new Object[]{uid, MD5Util.encode(oldPwd), MD5Util.encode(newPwd), this};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "gf_changepwd_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back image and opens the account menu.
        ActivityManager.startActivity(this, GFAccountMenuActivity.class);
    }

    /**
     * Runs the base showProgress, then uses runOnUiThread so the method can be called from any
     * thread. It swaps the change button for the spinner and disables back and the three fields;
     * the help link stays clickable.
     */
    public void showProgress() {
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnChange.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtOldPwd.setEnabled(false);
                edtNewPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
            }
        });
    }

    /**
     * Undoes showProgress field for field, so a view locked there and not re-enabled here would
     * stay disabled after the request.
     */
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnChange.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtOldPwd.setEnabled(true);
                edtNewPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
            }
        });
    }
}
