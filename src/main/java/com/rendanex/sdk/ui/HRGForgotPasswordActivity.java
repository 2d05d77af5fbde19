/*
 * Drives a password-reset screen: the user enters an email, taps Send to request a code, then
 * enters that code and taps Confirm. onCreate picks a layout by the configured channel area, then
 * initView binds the widgets and initListener routes their clicks to onClick. Both requests are
 * posted as Messages to the SDK handler, carrying the email, a fixed purpose string and the
 * activity itself. changeSendState, showProgress and dismissProgress switch buttons, spinners and
 * inputs on the UI thread, while a TimeCount timer, created on each Send tap and started by
 * changeSendState(1), counts the resend cooldown down on the Send button.
 */
package com.rendanex.sdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.Locale;

public class HRGForgotPasswordActivity extends HRGBaseActivity implements View.OnClickListener {

    private View imgBack;
    private EditText edtEmail, edtCode;
    private Button btnSend, btnConfirm;
    private ProgressBar pbSend, pbConfirm;
    private TextView txtHelp;
    private TimeCount time;
    // True while the send cooldown counts down; Send stays disabled meanwhile.
    private boolean isCounting;
    /**
     * Static and not final, so one value is shared by every instance; onClick multiplies it by
     * 1000, giving a 60,000 ms cooldown that ticks every 1,000 ms.
     */
    private static long cooldownTime = 60; //second
    //kr doesn't use gf_activity_forgot_password, it is for jp and hmt

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IDN and KR share the _kr layout, JP and HMT share the gf_ layout, and IN or any other
        // value gets the _in layout. A null channel area would throw NullPointerException here,
        // because switching on a String dereferences it.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IDN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_kr"));
                break;
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_kr"));
                break;
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_in"));
                break;
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_forgot_password"));
                break;
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_forgot_password"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_in"));
                break;
        }
        initView();
        initListener();
    }

    private void initView() {
        // The cast must match the widget type that the layout chosen in onCreate holds under this
        // id, or a ClassCastException is thrown; the field is typed View so that either type fits.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IDN":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
                break;
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
                break;
            case "HRG_IN":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
                break;
            case "HRG_JP":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
                break;
            case "HRG_HMT":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
                break;
        }
        edtEmail = findViewById(ResUtil.getId(this, "hrg_forgotpwd_edt_email"));
        btnSend = findViewById(ResUtil.getId(this, "hrg_forgotpwd_btn_send"));
        pbSend = findViewById(ResUtil.getId(this, "hrg_forgotpwd_pb_send"));
        edtCode = findViewById(ResUtil.getId(this, "hrg_forgotpwd_edt_code"));
        btnConfirm = findViewById(ResUtil.getId(this, "hrg_forgotpwd_btn_confirm"));
        pbConfirm = findViewById(ResUtil.getId(this, "hrg_forgotpwd_pb_confirm"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_forgotpwd_txt_help"));

        // For Arabic, text direction follows the locale, so the email field lays out
        // right-to-left.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
    }

    private void initListener() {
        // Must run after initView, since the listeners are set on the fields that initView
        // assigns.
        imgBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResUtil on every click and compared with the clicked
        // view's id.
        int resId = v.getId();
        if (resId == ResUtil.getId(this, "hrg_forgotpwd_img_back")) {
            // Back goes to the login screen instead of just closing this one.
            ActivityManager.startActivity(this, HRGLoginActivity.class);
        } else if (resId == ResUtil.getId(this, "hrg_forgotpwd_btn_send")) {
            hideKeyboard();
            String email = edtEmail.getText().toString();
            // An invalid email returns before the timer is touched, so a cooldown that is already
            // running keeps going.
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
                return;
            }
            Message msg = Message.obtain();
            msg.what = 11;
            // The timer is created before the send request goes out but is not started here;
            // changeSendState(1) starts it. Each tap on Send cancels the previous timer before
            // replacing it, so onDestroy cancels the only one that can still run.
            if (time != null) {
                time.cancel();
            }
            time = new TimeCount(cooldownTime * 1000, 1000);
            msg.obj = new Object[]{email, "forgetPassword", this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        } else if (resId == ResUtil.getId(this, "hrg_forgotpwd_btn_confirm")) {
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String code = edtCode.getText().toString().trim();
            // Accepts a trimmed code of 4 to 6 characters that also passes the numeric check:
            // "12345" passes, while "123" and "1234567" are rejected.
            if (code.length() < 4 || code.length() > 6 || !StringUtil.isNumeric(code)) {
                SnackbarUtil.show(this, "hrg_toast_code_invalid");
                return;
            }
            Message msg = Message.obtain();
            msg.what = 13;
            // Six digits at most keeps parseInt well inside int range; leading zeros are lost, so
            // "0123" is sent as 123.
            msg.obj = new Object[]{email, Integer.parseInt(code), "forgetPassword", this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        } else if (resId == ResUtil.getId(this, "hrg_forgotpwd_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    /**
     * State 0 ends the cooldown and restores the Send label; state 1 begins the cooldown; any
     * other value does nothing. The work is posted with runOnUiThread, so callers on other threads
     * can use it.
     */
    public void changeSendState(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    isCounting = false;
                    btnSend.setEnabled(true);
                    // JP and HMT use the gf_ label string, and every other area uses the hrg_ one,
                    // matching the layout split in onCreate.
                    String sendbtntext = SDKConfig.getInstance().getChannel_area().equals(
                            "HRG_JP") || SDKConfig.getInstance().getChannel_area().equals("HRG_HMT") ? "gf_forgotpwd_sendbtn_text" : "hrg_forgotpwd_sendbtn_text";
                    btnSend.setText(ResUtil.getString(HRGForgotPasswordActivity.this, sendbtntext));
                } else if (state == 1) {
                    isCounting = true;
                    btnSend.setEnabled(false);
                    // Relies on time having been created by an earlier Send tap; with no prior tap
                    // it is null and this throws.
                    time.start();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back action never runs; back always leads to the
        // login screen.
        ActivityManager.startActivity(this, HRGLoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the views after the activity is gone.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void showProgress(final int id) {
        // Id 0 is the send request and id 1 is the confirm request. Each hides its button behind a
        // spinner and disables the other inputs, so no second request can start while one is
        // pending.
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id == 0) {
                    btnSend.setVisibility(View.INVISIBLE);
                    pbSend.setVisibility(View.VISIBLE);

                    imgBack.setEnabled(false);
                    edtEmail.setEnabled(false);
                    edtCode.setEnabled(false);
                    btnConfirm.setEnabled(false);
                } else if (id == 1) {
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
    public void dismissProgress(final int id) {
        super.dismissProgress(id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id == 0) {
                    // Restoring the send state re-enables the other inputs. When a confirm request
                    // finishes, Send is re-enabled only if no cooldown is running.
                    pbSend.setVisibility(View.INVISIBLE);
                    btnSend.setVisibility(View.VISIBLE);

                    imgBack.setEnabled(true);
                    edtEmail.setEnabled(true);
                    edtCode.setEnabled(true);
                    btnConfirm.setEnabled(true);
                } else if (id == 1) {
                    pbConfirm.setVisibility(View.INVISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);

                    imgBack.setEnabled(true);
                    edtEmail.setEnabled(true);
                    btnSend.setEnabled(!isCounting);
                    edtCode.setEnabled(true);
                }
            }
        });
    }

    /**
     * An inner class, so its callbacks reach btnSend and changeSendState directly. It is created
     * in onClick on the main thread, so its callbacks run there too, which is why onTick can set
     * text without runOnUiThread.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            changeSendState(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 42,700 ms remaining shows "42S".
            btnSend.setText((millisUntilFinished / 1000) + "S");
        }
    }
}
