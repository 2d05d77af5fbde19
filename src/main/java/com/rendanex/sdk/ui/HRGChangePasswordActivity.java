/*
 * Form for changing a password. It takes the old password, a new one and its confirmation,
 * validates them locally, and sends the uid with both encoded passwords to the SDK handler as
 * message code 9. onCreate chooses a layout by the channel area from SDKConfig, initView binds the
 * widgets with the back-control type that layout uses, and every tap goes to onClick. showProgress
 * and dismissProgress swap the change button for a progress bar and lock the fields while the
 * request is pending.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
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

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.Locale;

public class HRGChangePasswordActivity extends HRGBaseActivity implements View.OnClickListener{

    /**
     * Declared as a View because the back control is an ImageView or a TextView depending on the
     * chosen layout; only setOnClickListener and setEnabled are used on it.
     */
    private View imgBack;
    private EditText edtOldPwd;
    private EditText edtNewPwd;
    private EditText edtConfirmPwd;
    private Button btnChange;
    private ProgressBar pb;
    private TextView txtHelp;
    /**
     * Replaced in onCreate by the "uid" extra from the starting intent.
     */
    private String uid = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Areas not listed here fall to the same layout as "HRG_IN".
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_change_password_in"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_change_password_kr"));
                break;
            case "HRG_JP":
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_change_password"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_change_password_in"));
                break;
        }
        initView();
        initListener();
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
    }

    private void initView() {

        // Each cast has to match the widget type in the layout that onCreate chose for the same
        // area.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_HMT":
            case "HRG_JP":
            case "HRG_IN":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_changepwd_img_back"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_changepwd_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_changepwd_img_back"));
                break;
        }
        edtOldPwd = findViewById(ResUtil.getId(this, "hrg_changepwd_edt_old_pwd"));
        // Resets all three password fields to the default typeface, overriding any typeface set by
        // the layout or input type.
        edtOldPwd.setTypeface(Typeface.DEFAULT);
        edtNewPwd = findViewById(ResUtil.getId(this, "hrg_changepwd_edt_new_pwd"));
        edtNewPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_changepwd_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        // For an Arabic locale, the text in all three fields is aligned to the end edge.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtOldPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        btnChange = findViewById(ResUtil.getId(this, "hrg_changepwd_btn_change"));
        pb = findViewById(ResUtil.getId(this, "hrg_changepwd_pb_change"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_changepwd_txt_help"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by resource name at run time, so each branch compares against a
        // ResUtil.getId result.
        if (id == ResUtil.getId(this, "hrg_changepwd_img_back")) {
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_changepwd_btn_change")) {
            hideKeyboard();
            String oldPwd = edtOldPwd.getText().toString();
            String newPwd = edtNewPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // The old password is only checked for being non-empty, while the new one must be 6 to
            // 20 characters that StringUtil.isLetterOrNumber accepts. For example, old "x" passes,
            // but new "abc12" fails with the same invalid-password snackbar.
            if (StringUtil.isEmpty(oldPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            if (newPwd.length() < 6 || newPwd.length() > 20 || !StringUtil.isLetterOrNumber(newPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            // Checked last, so a mismatch is reported only after the new password itself is valid.
            if (!newPwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }

            Message msg = Message.obtain();
            msg.what = 9;
            // The handler receives, in this order, the uid, the MD5Util.encode result of the old
            // password, that of the new one, and this activity.
            msg.obj = new Object[]{uid, MD5Util.encode(oldPwd), MD5Util.encode(newPwd), this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        } else if (id == ResUtil.getId(this, "hrg_changepwd_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key starts HRGAccountMenuActivity instead of finishing
        // this activity, the same as the back control.
        ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Posted to the UI thread so that this method can be called from whichever thread reports
        // the request state.
        HRGChangePasswordActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the change button blocks a second submission while the request is
                // pending; the help link stays usable.
                btnChange.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtOldPwd.setEnabled(false);
                edtNewPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        HRGChangePasswordActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reverses every change made by showProgress, bringing the change button back in
                // place of the progress bar.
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
