/*
 * Shows the saved local accounts, lets the user pick one, and starts login, email binding or
 * password change for the selected account. Three lists are built in the same order at creation:
 * the display strings, the adapter rows for the dropdown, and the users from AccountUtil. The
 * selected account is identified only by the text in the account field, which is mapped back to a
 * user by its position in the display list. Guest and email logins go straight to the SDK handler
 * as a LOGIN_START message. Facebook, Google, LINE and TW logins first run that SDK's login, and
 * the loginType field routes onActivityResult back to the same SDK.
 */
package com.gf.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gf.sdk.GFGameSDK;
import com.gf.sdk.bean.GFUser;
import com.gf.sdk.bean.SDKConfig;
import com.gf.sdk.behavior.EventDispatcher;
import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.constants.AccountType;
import com.gf.sdk.constants.MSGConst;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.third.facebook.FacebookSDK;
import com.gf.sdk.third.google.GoogleAccount;
import com.gf.sdk.third.line.LineSDK;
import com.gf.sdk.third.tw.TwSDK;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.ActivityManager;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.SnackbarUtil;
import com.gf.sdk.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户中心
 *
 */
public class GFAccountMenuActivity extends GFBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "GFAccountMenuActivity";
    private ProgressBar pb;
    private TextView txtAccount;
    private TextView txtBindTips;
    private TextView txtHelp;
    private Button btnBindAccount;
    private Button btnEnterGame;
    private Button btnChangeAccount;
    private RelativeLayout rlAccount;
    private ImageView imgArrow;
    /**
     * True while the dropdown list is visible. onClick flips it and onItemClick clears it, so it
     * must stay in step with listView's visibility.
     */
    private boolean isShow = false;
    private List<String> displayList;//要显示的帐号列表，邮箱或者"ID:"+第三方用户名
    private ListView listView;
    private ArrayList<HashMap<String, String>> dataArray;//列表数据源
    /**
     * Set in onClick to 0 for Facebook, 1 for Google, 2 for LINE and 3 for TW. It picks which SDK
     * gets onActivityResult.
     */
    private int loginType;//登录类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gf_activity_account_menu"));
        initView();
        initListener();
        initData();
        // Shows the first saved account by default. When there are no saved users this does
        // nothing and the account field stays empty.
        selectUserAtIndex(0);
    }

    private void initView() {
        rlAccount = findViewById(ResUtil.getId(this, "gf_accountmenu_rl_account"));
        txtAccount = findViewById(ResUtil.getId(this, "gf_accountmenu_txt_account"));
        imgArrow = findViewById(ResUtil.getId(this, "gf_accountmenu_img_arrow"));
        txtBindTips = findViewById(ResUtil.getId(this, "gf_accountmenu_txt_tips"));
        btnBindAccount = findViewById(ResUtil.getId(this, "gf_accountmenu_btn_bind"));
        btnEnterGame = findViewById(ResUtil.getId(this, "gf_accountmenu_btn_enter"));
        pb = findViewById(ResUtil.getId(this, "gf_accountmenu_pb_enter"));
        btnChangeAccount = findViewById(ResUtil.getId(this, "gf_accountmenu_btn_change"));
        txtHelp = findViewById(ResUtil.getId(this, "gf_accountmenu_txt_help"));

        // When already logged in, the account row is not a dropdown. The arrow is hidden here, and
        // onClick also ignores taps on the account text.
        if (SDKConfig.getInstance().isLogined()) {
            imgArrow.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        txtAccount.setOnClickListener(this);
        btnBindAccount.setOnClickListener(this);
        btnEnterGame.setOnClickListener(this);
        btnChangeAccount.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    private void initData() {

        // Both lists are filled in userList order, so index i in displayList, dataArray and
        // userList refers to the same account. getSelectUserBean depends on that alignment.
        List<GFUser> userList = AccountUtil.getInstance().getUserList();
        if (userList == null) {
            return;
        }
        displayList = new ArrayList<>(userList.size());
        dataArray = new ArrayList<>(userList.size());
        for (GFUser user : userList) {
            String username;
            // Guest and email accounts show their email address; every other type shows "ID:" plus
            // the third-party name. For example, a third-party name "gamer01" is displayed as
            // "ID:gamer01".
            switch (user.getAccountType()) {
                case AccountType.GUEST:
                case AccountType.EMAIL:
                    username = user.getEmail();
                    break;
                default:
                    username = "ID:" + user.getThirdUserName();
                    break;
            }

            displayList.add(username);
            HashMap<String, String> map = new HashMap<>();
            map.put("name", username);
            dataArray.add(map);
        }
    }

    /**
     * 选中本地保存的帐号中的某一个帐号
     *
     * @param index 数据源索引
     */
    private void selectUserAtIndex(int index) {
        // Guards the index. On an empty list size() - 1 is -1, so index 0 returns before get() can
        // throw.
        if (displayList == null || index > displayList.size() - 1) {
            return;
        }
        String name = displayList.get(index);
        txtAccount.setText(name);
        // Looks the user up again from the text just set, so the bind tips always match the
        // account on screen.
        GFUser userBean = getSelectUserBean();
        if (userBean == null) {
            return;
        }
        // A bindEmail of 1 means an email is already bound. The button then offers a password
        // change, the same split onClick uses when choosing which screen to open.
        if (userBean.getBindEmail() == 1) {
            String tipsBase = ResUtil.getString(this, "gf_accountmenu_tips_has_bind");
            String tips;
            // Only Facebook and Google accounts append the bound email after the tip on a new
            // line. Every other bound type shows the base tip alone.
            if (userBean.getAccountType() == AccountType.FACEBOOK || userBean.getAccountType() == AccountType.GOOGLE) {
                tips = tipsBase + ":\n" + userBean.getEmail();
            } else {
                tips = tipsBase;
            }
            txtBindTips.setText(tips);
            btnBindAccount.setText(ResUtil.getString(this, "gf_changepwd_changebtn_text"));
        } else {
            txtBindTips.setText(ResUtil.getString(this, "gf_accountmenu_tips_no_bind"));
            btnBindAccount.setText(ResUtil.getString(this, "gf_accountmenu_bindbtn_text"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "gf_accountmenu_txt_account")) {
            //更改账号
            if (SDKConfig.getInstance().isLogined()) {
                return;
            }

            // The list is built on the first opening only. Later taps just toggle its visibility,
            // and the isShow flip below records the new state.
            if (!isShow) {
                if (listView == null) {
                    addListView();
                } else {
                    listView.setVisibility(View.VISIBLE);
                }

            } else {
                listView.setVisibility(View.GONE);
            }
            isShow = !isShow;
            changeAccountBox(isShow);
        } else if (id == ResUtil.getId(this, "gf_accountmenu_btn_bind")) {
            //绑定帐号
            final GFUser userBean = getSelectUserBean();
            if (userBean == null) {
                return;
            }
            Intent intent = new Intent();
            // Both the change-password and the bind-email screens receive the selected user's uid
            // under the "uid" key.
            intent.putExtra("uid", getSelectUserBean().getUid());

            if (userBean.getBindEmail() == 1) {
                ActivityManager.startActivity(this, GFChangePasswordActivity.class, intent);
            } else {
                ActivityManager.startActivity(this, GFBindEmailActivity.class, intent);
            }
        } else if (id == ResUtil.getId(this, "gf_accountmenu_btn_enter")) {
            //进入游戏
            GFUser userBean = getSelectUserBean();
            if (userBean == null) {
                return;
            }
            // Account types not listed in this switch do nothing when the enter button is pressed.
            switch (userBean.getAccountType()) {
                case AccountType.GUEST://免注册帐号
                    Message msg1 = Message.obtain();
                    msg1.what = MSGConst.LOGIN_START;
                    // The message array is the activity, the account, the password and the type. A
                    // guest login sends empty strings for the account and the password.
                    msg1.obj = new Object[]{GFAccountMenuActivity.this, "", "", AccountType.GUEST};
                    GFGameSDK.getInstance().getHandler().sendMessage(msg1);
                    break;
                case AccountType.EMAIL://邮箱注册帐号
                    Message msg2 = Message.obtain();
                    msg2.what = MSGConst.LOGIN_START;
                    // An email login resends the email and password stored with the saved account.
                    msg2.obj = new Object[]{GFAccountMenuActivity.this, userBean.getEmail(), userBean.getPassword(), AccountType.EMAIL};
                    GFGameSDK.getInstance().getHandler().sendMessage(msg2);
                    break;
                case AccountType.FACEBOOK://fb账号登录
                    // Set before the SDK login starts, so that any activity result arriving during
                    // that login is forwarded to the Facebook SDK.
                    loginType = 0;
                    FacebookSDK.login(GFAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = MSGConst.LOGIN_START;
                                // Third-party messages extend the array with a source and an
                                // email, and carry the third-party uid and name in the account and
                                // password slots.
                                msg.obj = new Object[]{GFAccountMenuActivity.this, thirdUid, thirdName, AccountType.FACEBOOK, thirdSource, thirdEmail};
                                GFGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(GFAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
                case AccountType.GOOGLE://谷歌帐号登录
                    // Only the Google branch shows progress. Its callback dismisses the progress
                    // first, so the buttons come back on both success and failure.
                    showProgress();
                    loginType = 1;
                    GoogleAccount.login(GFAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                            GFAccountMenuActivity.this.dismissProgress();
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = MSGConst.LOGIN_START;
                                msg.obj = new Object[]{GFAccountMenuActivity.this, thirdUid, thirdName, AccountType.GOOGLE, thirdSource, thirdEmail};
                                GFGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(GFAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
                case AccountType.LINE://line帐号登录
                    loginType = 2;
                    LineSDK.login(GFAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = MSGConst.LOGIN_START;
                                msg.obj = new Object[]{GFAccountMenuActivity.this, thirdUid, thirdName, AccountType.LINE, thirdSource, thirdEmail};
                                GFGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(GFAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
                case AccountType.TW://tw帐号登录
                    loginType = 3;
                    TwSDK.login(GFAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String thirdUid, String thirdSource, String thirdName, String thirdEmail) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = MSGConst.LOGIN_START;
                                msg.obj = new Object[]{GFAccountMenuActivity.this, thirdUid, thirdName, AccountType.TW, thirdSource, thirdEmail};
                                GFGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(GFAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
            }
        } else if (id == ResUtil.getId(this, "gf_accountmenu_btn_change")) {
            //退出登录
            if (SDKConfig.getInstance().isLogined()) {
                GFGameSDK.getInstance().logout();
                finish();
            } else {
                ActivityManager.startActivity(this, GFHomeActivity.class);
            }

        } else if (id == ResUtil.getId(this, "gf_accountmenu_txt_help")) {
            //帮助
            Tools.contactCustomerService(this);
        }
    }

    /**
     * 添加帐号列表
     */
    @SuppressWarnings("deprecation")
    private void addListView() {
        // Created once and kept in listView. Later openings reuse it instead of adding another
        // view.
        listView = new ListView(this);

        listView.setDivider(new ColorDrawable(ResUtil.getColor(this, "gf_color_gray"))); // 设置分割线的颜色
        listView.setDividerHeight(1); // 设置分割线的高度
        listView.setBackground(ResUtil.getDrawable(this, "gf_shape_round_rectangle_white_2"));
        listView.setSelector(ResUtil.getColorId(this, "gf_color_light_gray"));
        listView.setPadding(2, 2, 2, 0);

        // With no saved users the list is styled but never attached to the layout.
        if (dataArray == null) {
            Logger.error(TAG, "dataArray is empty");
            return;
        }
        try {
            SimpleAdapter adapter = new SimpleAdapter(this, dataArray, ResUtil.getLayoutId(this, "gf_listview_account_menu_item"), new String[]{"name"},
                    new int[]{ResUtil.getId(this, "gf_account_list_item_txt_name")});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            Logger.error(TAG, "error occurred");
            e.printStackTrace();
            return;
        }


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the account row and filling the rest of the layout, with a 100-pixel bottom
        // margin.
        layoutParams.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "gf_accountmenu_rl_account"));
        layoutParams.setMargins(0, 0, 0, 100);
        try {
            RelativeLayout mainLayout = findViewById(ResUtil.getId(this, "gf_accountmenu_relative_layout"));
            mainLayout.addView(listView, layoutParams);
        } catch (Exception e) {
            Logger.error(TAG, "error occurred");
            e.printStackTrace();
        }

    }

    /**
     * 改变列表样式
     *
     * @param isOpened 是否被打开
     */
    private void changeAccountBox(boolean isOpened) {
        String bgResourceName = isOpened ? "gf_shape_round_rectangle_white_1" : "gf_shape_round_rectangle_white";
        String arrowResourceName = isOpened ? "gf_account_arrow_up" : "gf_account_arrow_down";
        rlAccount.setBackground(ResUtil.getDrawable(this, bgResourceName));
        imgArrow.setImageDrawable(ResUtil.getDrawable(this, arrowResourceName));
    }

    /**
     * Maps the displayed text back to a user with indexOf. Two accounts with the same display text
     * resolve to the earlier one, and text not in the list returns null. A null displayList is
     * replaced by an empty one so indexOf can run.
     */
    private GFUser getSelectUserBean() {
        String selectedUserName = txtAccount.getText().toString();
        if (displayList == null) {
            displayList = new ArrayList<>();
        }
        int index = displayList.indexOf(selectedUserName);
        if (index < 0) {
            return null;
        }
        List<GFUser> userList = AccountUtil.getInstance().getUserList();
        // Reads userList at the same index as displayList, relying on both keeping the order set
        // in initData.
        return userList.get(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Collapses the dropdown after a pick and resets isShow, so the next tap on the account
        // text opens it again.
        selectUserAtIndex(position);
        listView.setVisibility(View.GONE);
        changeAccountBox(false);
        isShow = false;
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen without a login counts as a failed login, reported with empty
        // strings.
        if (!SDKConfig.getInstance().isLogined()) {
            EventDispatcher.getInstance().loginResult(ErrorCode.FAIL, "", "");
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loginType starts at 0, so results are sent to FacebookSDK unless another provider's
        // login was started first.
        if (loginType == 0) {
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 1) {
            GoogleAccount.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 2) {
            LineSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 3) {
            TwSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 隐藏按钮，显示progressbar
     */
    @Override
    public void showProgress() {
        super.showProgress();
        // Runs the view changes through runOnUiThread, so this method can be called from any
        // thread. On the UI thread the change runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the enter button and disables the other controls, so no second action can
                // start while a login is pending.
                btnEnterGame.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                txtAccount.setEnabled(false);
                btnBindAccount.setEnabled(false);
                btnChangeAccount.setEnabled(false);
            }
        });

    }

    /**
     * 隐藏progressbar，显示按钮
     */
    @Override
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reverses every change made in showProgress.
                pb.setVisibility(View.INVISIBLE);
                btnEnterGame.setVisibility(View.VISIBLE);
                txtAccount.setEnabled(true);
                btnBindAccount.setEnabled(true);
                btnChangeAccount.setEnabled(true);
            }
        });

    }
}
