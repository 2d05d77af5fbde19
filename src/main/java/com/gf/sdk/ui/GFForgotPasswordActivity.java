/*
 * Handles a forgotten password by sending a verification code to an email address and then
 * confirming that code. Send checks the email, prepares a 60-second TimeCount and posts
 * GETVERIFYCODE_START to the SDK handler. Confirm checks the code and posts VALIVERCODE_STRAT;
 * both messages are tagged VerifyCodeType.FORGET_PASSWORD. changeSendState(1) starts the prepared
 * countdown and locks Send, and the timer's onFinish calls changeSendState(0) to unlock it, with
 * isCounting recording which state holds. showProgress and dismissProgress take a type, 0 for Send
 * and 1 for Confirm, and lock the form during the matching request.
 */
package com.gf.sdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.constants.VerifyCodeType;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.Tools;

import java.util.Locale;

/**
 * 忘记密码
 */
public class GFForgotPasswordActivity extends GFBaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private EditText edtEmail;
    private Button btnSend;
    private ProgressBar pbSend;
    private EditText edtCode;
    private Button btnConfirm;
    private ProgressBar pbConfirm;
    private TextView txtHelp;

    /**
     * A new timer is built on each valid Send click but runs only after changeSendState(1). It is
     * cancelled by the next Send click and in onDestroy.
     */
    private TimeCount time;
    // True while the send cooldown counts down; Send stays disabled meanwhile.
    private boolean isCounting;

    /**
     * The cooldown is in seconds and is multiplied by 1000 where TimeCount is built, so 60 gives a
     * 60000 ms countdown ticking every 1000 ms.
     */
    private static long cooldownTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gf_activity_forgot_password"));

        initView();
        initListener();
    }

    private void initView() {
        imgBack = findViewById(ResUtil.getId(this, "gf_forgotpwd_img_back"));
        edtEmail = findViewById(ResUtil.getId(this, "gf_forgotpwd_edt_email"));
        btnSend = findViewById(ResUtil.getId(this, "gf_forgotpwd_btn_send"));
        pbSend = findViewById(ResUtil.getId(this, "gf_forgotpwd_pb_send"));
        edtCode = findViewById(ResUtil.getId(this, "gf_forgotpwd_edt_code"));
        btnConfirm = findViewById(ResUtil.getId(this, "gf_forgotpwd_btn_confirm"));
        pbConfirm = findViewById(ResUtil.getId(this, "gf_forgotpwd_pb_confirm"));
        txtHelp = findViewById(ResUtil.getId(this, "gf_forgotpwd_txt_help"));
        // In an Arabic locale the email field's text direction follows the locale.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "gf_forgotpwd_img_back")) {
            ActivityManager.startActivity(this, GFLoginActivity.class);
        } else if (id == ResUtil.getId(this, "gf_forgotpwd_btn_send")) {
            hideKeyboard();

            // The email is checked as typed, without trimming, unlike the code field.
            String email = edtEmail.getText().toString();
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "gf_toast_email_invalid");
            } else {
                Message msg = Message.obtain();
                msg.what = MSGConst.GETVERIFYCODE_START;
                // A new countdown replaces the one still running.
                if (time != null) {
                    time.cancel();
                }
                // The timer exists before the request is posted, and changeSendState(1) depends on
                // that because it calls start on time without a null check.
                time = new TimeCount(cooldownTime * 1000, 1000);
                // Positional payload: email, the FORGET_PASSWORD type, then this activity so the
                // handler can call back into it.
                msg.obj = new Object[]{email, VerifyCodeType.FORGET_PASSWORD, this};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "gf_forgotpwd_btn_confirm")) {
            hideKeyboard();

            // Confirm reuses whatever is currently in the email field; the code is trimmed first,
            // so " 1234 " is checked as "1234".
            String email = edtEmail.getText().toString();
            String code = edtCode.getText().toString().trim();
            // Only a code of 4 to 6 characters that passes StringUtil.isNumeric goes through;
            // "123" and "1234567" both show gf_toast_code_invalid.
            if (code.length() < 4 || code.length() > 6 || !StringUtil.isNumeric(code)) {
                SnackbarUtil.show(this, "gf_toast_code_invalid");
            } else {
                Message msg = Message.obtain();
                msg.what = MSGConst.VALIVERCODE_STRAT;
                // The code is converted with Integer.parseInt, so the message carries a number
                // rather than the typed text; the email comes before it and the activity comes
                // last.
                msg.obj = new Object[]{email, Integer.parseInt(code), VerifyCodeType.FORGET_PASSWORD, this};
                GFGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        } else if (id == ResUtil.getId(this, "gf_forgotpwd_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    /**
     * Switches the Send button between its two states on the UI thread. State 0 clears isCounting,
     * re-enables Send and restores its label. State 1 sets isCounting, disables Send and starts
     * time. Any other value does nothing.
     */
    public void changeSendState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    isCounting = false;
                    btnSend.setEnabled(true);
                    btnSend.setText(ResUtil.getString(GFForgotPasswordActivity.this, "gf_forgotpwd_sendbtn_text"));
                } else if (state == 1) {
                    isCounting = true;
                    btnSend.setEnabled(false);
                    // 发送验证码后启动倒计时
                    time.start();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to the login screen, the same target as the back image.
        ActivityManager.startActivity(this, GFLoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later onTick and onFinish calls from touching the views of a
        // destroyed activity.
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * An inner, non-static class, so its callbacks can reach btnSend and changeSendState of the
     * enclosing activity.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, isCounting is cleared and the Send label is reset through
            // state 0.
            changeSendState(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59400 ms shows "59S". The method
            // writes btnSend directly because CountDownTimer delivers its callbacks on the looper
            // of the thread that built it, here the UI thread from onClick.
            btnSend.setText((millisUntilFinished / 1000) + "S");
        }
    }

    @Override
    public void showProgress(final int type) {
        // Type 0 swaps Send for its spinner and locks back, email, code and Confirm. Type 1 swaps
        // Confirm for its spinner and locks back, Send, email and code. The help link stays
        // clickable in both cases, and other type values change nothing.
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) { // "发送验证码"按钮
                    btnSend.setVisibility(View.INVISIBLE);
                    pbSend.setVisibility(View.VISIBLE);
                    imgBack.setEnabled(false);
                    edtEmail.setEnabled(false);
                    edtCode.setEnabled(false);
                    btnConfirm.setEnabled(false);
                } else if (type == 1) { // "确认"按钮
                    btnConfirm.setVisibility(View.INVISIBLE);
                    pbConfirm.setVisibility(View.VISIBLE);
                    imgBack.setEnabled(false);
                    btnSend.setEnabled(false);
                    edtEmail.setEnabled(false);
                    edtCode.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void dismissProgress(final int type) {
        // Reverses showProgress for the same type. After a Send request, Confirm and the fields
        // are re-enabled.
        super.dismissProgress(type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == 0) { // "发送验证码"按钮
                    pbSend.setVisibility(View.INVISIBLE);
                    btnSend.setVisibility(View.VISIBLE);
                    imgBack.setEnabled(true);
                    edtEmail.setEnabled(true);
                    edtCode.setEnabled(true);
                    btnConfirm.setEnabled(true);
                } else if (type == 1) { // "确认"按钮
                    pbConfirm.setVisibility(View.INVISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                    // Undoing a Confirm request unlocks the fields, but Send stays disabled while
                    // the cooldown runs.
                    imgBack.setEnabled(true);
                    edtEmail.setEnabled(true);
                    // Send stays disabled while the cooldown runs.
                    btnSend.setEnabled(!isCounting);
                    edtCode.setEnabled(true);
                }
            }
        });
    }

}
