/*
 * Presents a picker of saved accounts and lets the user enter the game with the selected one, bind
 * an email or change its password, switch accounts, or contact customer service. AccountUtil's
 * stored user list becomes per-area display names, held in displayList and in dataArray, which
 * feeds the lazily built dropdown ListView. The current selection lives only in txtAccount's text,
 * and getSelectUserBean maps that text back to a user through its index in displayList, so both
 * lists must keep AccountUtil's order. Entering the game posts a message to HRGGameSDK's handler,
 * either at once for guest and email users or from a third-party login callback. loginType records
 * which provider should receive onActivityResult.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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

import androidx.annotation.RequiresApi;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.third.line.LineSDK;
import com.rendanex.sdk.third.tw.TwSDK;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener and list-item listener, so onClick tells the views apart by
 * comparing ids that ResUtil resolves from resource names.
 */
public class HRGAccountMenuActivity extends HRGBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "HRGAccountMenuActivity";

    private ListView listView;
    /**
     * One map per user, with the single key "name", which SimpleAdapter binds to the row text; it
     * is filled in the same order as displayList.
     */
    private ArrayList<HashMap<String, String>> dataArray;
    /**
     * Display names indexed exactly like AccountUtil's user list; getSelectUserBean depends on
     * that index match. It stays null when the user list is null.
     */
    private List<String> displayList;
    /**
     * Whether the dropdown is currently visible; onClick flips it and onItemClick resets it to
     * false.
     */
    private boolean isShow = false;
    //account
    private RelativeLayout rlAccount;
    private TextView txtAccount;
    private ImageView imgArrow;
    private TextView txtBindTips;
    private Button btnBindAccount;
    private TextView txtHelp;
    private Button btnEnterGame;
    private Button btnChangeAccount;
    private ProgressBar pb;
    /**
     * Set before each third-party login so onActivityResult forwards results to the matching
     * provider: 0 Facebook, 1 Google, 2 Line, 3 Tw. Its default of 0 sends results to Facebook
     * until another login sets it.
     */
    private int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is chosen by channel area, and any unlisted area gets the IN layout. Every
        // layout must contain all ids that initView looks up, because the views found there are
        // used without null checks.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_KR":
            case "HRG_IDN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_account_menu_kr"));
                break;
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_account_menu_jp"));
                break;
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_account_menu_hmt"));
                break;
            case "HRG_IN":
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_account_menu_in"));
                break;
        }
        // The order matters: views must exist before listeners attach, and selectUserAtIndex(0)
        // needs both txtAccount and displayList. With no users it does nothing, and txtAccount
        // keeps the layout's text.
        initView();
        initListener();
        initData();
        selectUserAtIndex(0);
    }

    private void initView() {
        rlAccount = findViewById(ResUtil.getId(this, "hrg_accountmenu_rl_account"));
        txtAccount = findViewById(ResUtil.getId(this, "hrg_accountmenu_txt_account"));
        imgArrow = findViewById(ResUtil.getId(this, "hrg_accountmenu_img_arrow"));
        txtBindTips = findViewById(ResUtil.getId(this, "hrg_accountmenu_txt_tips"));
        btnBindAccount = findViewById(ResUtil.getId(this, "hrg_accountmenu_btn_bind"));
        btnEnterGame = findViewById(ResUtil.getId(this, "hrg_accountmenu_btn_enter"));
        pb = findViewById(ResUtil.getId(this, "hrg_accountmenu_pb_enter"));
        btnChangeAccount = findViewById(ResUtil.getId(this, "hrg_accountmenu_btn_change"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_accountmenu_txt_help"));
        // When already logged in, the arrow is hidden and onClick ignores taps on the account
        // text, so the dropdown can never open.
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
        // A null list leaves displayList and dataArray null; selectUserAtIndex checks displayList
        // for null, and addListView_GF logs and stops.
        List<HRGUser> userList = AccountUtil.getInstance().getUserList();
        if (userList == null) {
            return;
        }
        displayList = new ArrayList<>(userList.size());
        dataArray = new ArrayList<>(userList.size());
        for (HRGUser bean : userList) {
            // Account types outside 0 to 5 keep this empty name. It is still added, so indices
            // stay aligned with the user list, but getSelectUserBean returns null when the shown
            // text is empty.
            String displayName = "";
            switch (bean.getAccountType()) {
                case 0://guest
                case 1://email
                    displayName = bean.getEmail();
                    break;
                case 2://fb
                    // KR, IDN and every area other than HMT and JP get the "Facebook ID:" prefix,
                    // while HMT and JP get "ID:". For example, a third-party name "abc" in JP
                    // shows as "ID:abc".
                    if (
                            "HRG_KR".equals(SDKConfig.getInstance().getChannel_area())
                                    ||
                                    "HRG_IDN".equals(SDKConfig.getInstance().getChannel_area())
                    )
                        displayName = "Facebook ID:" + bean.getThirdUserName();
                    else if (
                            "HRG_HMT".equals(SDKConfig.getInstance().getChannel_area())
                                    ||
                                    "HRG_JP".equals(SDKConfig.getInstance().getChannel_area())
                    )
                        displayName = "ID:" + bean.getThirdUserName();
                    else
                        displayName = "Facebook ID:" + bean.getThirdUserName();

                    break;
                case 3://google
                    // Only KR and IDN get the "Google ID:" prefix; every other area, including
                    // unlisted ones, gets "ID:".
                    if (
                            "HRG_KR".equals(SDKConfig.getInstance().getChannel_area())
                                    ||
                                    "HRG_IDN".equals(SDKConfig.getInstance().getChannel_area())
                    )
                        displayName = "Google ID:" + bean.getThirdUserName();
                    else
                        displayName = "ID:" + bean.getThirdUserName();
                    break;
                case 4://line
                case 5://tw
                    displayName = "ID:" + bean.getThirdUserName();
                    break;
                default:
                    break;
            }
            displayList.add(displayName);
            HashMap<String, String> map = new HashMap<>();
            map.put("name", displayName);
            dataArray.add(map);
        }
    }

    private void selectUserAtIndex(int index) {
        // Only the upper bound is checked, and callers pass 0 or an adapter position. With an
        // empty list, size - 1 is -1, so index 0 is skipped and nothing is shown.
        if (displayList != null && index <= displayList.size() - 1) {
            String displayName = displayList.get(index);
            txtAccount.setText(displayName);
            // The user is found again from the text just set, so if two users share a display
            // name, indexOf resolves to the first of them.
            HRGUser selectUserBean = getSelectUserBean();
            if (selectUserBean == null) {
                return;
            }

            int tipsCode = -1;
            // An unlisted area leaves tipsCode at -1, which falls to the default below and keeps
            // both statements at 0.
            switch (SDKConfig.getInstance().getChannel_area()) {
                case "HRG_KR":
                    tipsCode = 1;
                    break;
                case "HRG_IDN":
                    tipsCode = 0;
                    break;
                case "HRG_JP":
                    tipsCode = 2;
                    break;
                case "HRG_IN":
                    tipsCode = 4;
                    break;
                case "HRG_HMT":
                    tipsCode = 3;
                    break;
                default:
                    break;
            }

            int linkTipStatement = 0;//tips text: 0/1/4 hrg, 2 jp, 3 hmt
            int bindBtnStatement = 0;//button text: 0/1/4 hrg, 2/3 gf
            // The mapping is KR and IDN to 1/1, JP to 2/2, HMT to 3/3 and IN to 4/1. For example,
            // IN gives linkTipStatement 4, so the hrg tip string, and bindBtnStatement 1, so the
            // hrg button text.
            switch (tipsCode) {
                case 0:
                case 1:
                    linkTipStatement = 1;
                    bindBtnStatement = 1;
                    break;
                case 2:
                    linkTipStatement = 2;
                    bindBtnStatement = 2;
                    break;
                case 3:
                    linkTipStatement = 3;
                    bindBtnStatement = 3;
                    break;
                case 4:
                    linkTipStatement = 4;
                    bindBtnStatement = 1;
                    break;
                default:
                    break;
            }
            String strTips = "";
            String strBindBtnText = "";
            // A bindEmail of 1 selects the "has bind" tip and the change-password button text; any
            // other value selects the "no bind" tip and the bind button text.
            if (selectUserBean.getBindEmail() == 1) {
                // The default is assigned before the switch so that statement 0, from an unlisted
                // area, still gets a tip string.
                strTips = ResUtil.getString(this, "hrg_accountmenu_tips_has_bind");
                switch (linkTipStatement) {
                    case 0:
                    case 1:
                        strTips = ResUtil.getString(this, "hrg_accountmenu_tips_has_bind");
                        break;
                    case 2:
                        strTips = ResUtil.getString(this, "gf_accountmenu_tips_has_bind_jp");
                        break;
                    case 3:
                        strTips = ResUtil.getString(this, "gf_accountmenu_tips_has_bind_hmt");
                        break;
                    case 4:
                        strTips = ResUtil.getString(this, "hrg_accountmenu_tips_has_bind");
                        break;
                }
                switch (bindBtnStatement) {
                    case 0:
                    case 1:
                    case 4:
                        strBindBtnText = ResUtil.getString(this, "hrg_changepwd_changebtn_text");
                        break;
                    case 2:
                    case 3:
                        strBindBtnText = ResUtil.getString(this, "gf_changepwd_changebtn_text");
                        break;
                }
                // facebook and google accounts also show the bound email
                if (selectUserBean.getAccountType() == 2 || selectUserBean.getAccountType() == 3) {
                    // This produces "<tip>:\n<email>", with the email on its own line below the
                    // tip.
                    strTips += ":\n" + selectUserBean.getEmail();
                }
            } else {
                // Both strings get defaults first, so an unlisted area with statement 0 still
                // shows hrg texts.
                strTips = ResUtil.getString(this, "hrg_accountmenu_tips_no_bind");
                strBindBtnText = ResUtil.getString(this, "hrg_accountmenu_bindbtn_text");
                switch (linkTipStatement) {
                    case 0:
                    case 1:
                        strTips = ResUtil.getString(this, "hrg_accountmenu_tips_no_bind");
                        break;
                    case 2:
                        strTips = ResUtil.getString(this, "gf_accountmenu_tips_no_bind_jp");
                        break;
                    case 3:
                        strTips = ResUtil.getString(this, "gf_accountmenu_tips_no_bind_hmt");
                        break;
                    case 4:
                        strTips = ResUtil.getString(this, "hrg_accountmenu_tips_no_bind");
                        break;
                }
                switch (bindBtnStatement) {
                    case 0:
                    case 1:
                    case 4:
                        strBindBtnText = ResUtil.getString(this, "hrg_accountmenu_bindbtn_text");
                        break;
                    case 2:
                    case 3:
                        strBindBtnText = ResUtil.getString(this, "gf_accountmenu_bindbtn_text");
                        break;
                }
            }
            txtBindTips.setText(strTips);
            btnBindAccount.setText(strBindBtnText);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ResUtil.getId(this, "hrg_accountmenu_txt_account")) {
            if (SDKConfig.getInstance().isLogined()) {
                return;
            }
            // The ListView is created on the first open only; later taps just change its
            // visibility. KR and IDN use the HRG style, and every other area uses the GF style.
            if (isShow == false) {
                if (listView == null) {
                    switch (SDKConfig.getInstance().getChannel_area()) {
                        case "HRG_KR":
                            addListView_HRG();
                            break;
                        case "HRG_IDN":
                            addListView_HRG();
                            break;
                        case "HRG_JP":
                            addListView_GF();
                            break;
                        case "HRG_IN":
                            addListView_GF();
                            break;
                        case "HRG_HMT":
                            addListView_GF();
                            break;
                        default:
                            addListView_GF();
                            break;
                    }
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
            } else {
                listView.setVisibility(View.GONE);
            }
            // The flag is flipped after the view changes, and changeAccountBox then swaps the row
            // background and arrow to match the new state.
            isShow = !isShow;
            changeAccountBox(isShow);
        } else if (vid == ResUtil.getId(this, "hrg_accountmenu_btn_bind")) {
            HRGUser bean = getSelectUserBean();
            if (bean == null) {
                return;
            }
            Intent intent = new Intent();
            // The selected user's uid is passed under the extra key "uid" to whichever screen
            // opens next.
            intent.putExtra("uid", bean.getUid());
            // A bound user goes to change password; an unbound user goes to the bind home screen
            // in KR and IDN, or to the bind email screen elsewhere.
            if (bean.getBindEmail() == 1) { //已绑定
                ActivityManager.startActivity(this, HRGChangePasswordActivity.class, intent);
            } else {
                if (
                        SDKConfig.getInstance().getChannel_area().equals("HRG_KR")
                                || SDKConfig.getInstance().getChannel_area().equals("HRG_IDN")
                ) {
                    ActivityManager.startActivity(this, HRGBindHomeActivity.class, intent);
                } else {
                    ActivityManager.startActivity(this, HRGBindEmailActivity.class, intent);
                }
            }
        } else if (vid == ResUtil.getId(this, "hrg_accountmenu_btn_enter")) {
            HRGUser bean = getSelectUserBean();
            if (bean == null) {
                return;
            }
            // Guest and email users post handler message 3 at once as [activity, email, password,
            // type]. Facebook, Google, Line and Tw first log in with their provider and post only
            // on success, as [activity, openId, name, type, platform, email]. The type element
            // always equals the account type, 0 to 5.
            switch (bean.getAccountType()) {
                case 0://guest
                    Message msg = Message.obtain();
                    msg.what = 3;
                    // Guest login sends empty email and password strings with type 0.
                    msg.obj = new Object[]{this, "", "", 0};
                    HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                    break;
                case 1://email
                    Message msg1 = Message.obtain();
                    msg1.what = 3;
                    // When isSupport_k9 is true, the password is sent twice joined by "|"; for
                    // example, "abc" is sent as "abc|abc".
                    if (SDKConfig.getInstance().isSupport_k9()) {
                        msg1.obj = new Object[]{this, bean.getEmail(), bean.getPassword() + "|" + bean.getPassword(), 1};
                    } else {
                        msg1.obj = new Object[]{this, bean.getEmail(), bean.getPassword(), 1};
                    }
                    HRGGameSDK.getInstance().getHandler().sendMessage(msg1);
                    break;
                case 2://fb
                    // loginType is set before the provider starts its flow, so onActivityResult
                    // forwards the result to Facebook.
                    loginType = 0;
                    FacebookSDK.login(HRGAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String openId, String token, String platform, String name, String email) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, openId, name, 2, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                // Failure shows a snackbar with the "hrg_toast_login_fail" key and
                                // posts nothing.
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "hrg_toast_login_fail");
                            }
                        }
                    });
                    break;
                case 3://google
                    // Only the Google path shows progress. Its callback dismisses it first, on
                    // both success and failure, which re-enables the buttons.
                    showProgress();
                    loginType = 1;
                    GoogleSDK.login(HRGAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String openId, String token, String platform, String name, String email) {
                            HRGAccountMenuActivity.this.dismissProgress();
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, openId, name, 3, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "hrg_toast_login_fail");
                            }
                        }
                    });
                    break;
                case 4://line
                    loginType = 2;
                    LineSDK.login(HRGAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String openId, String token, String platform, String name, String email) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, openId, name, 4, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                // The Line and Tw failures use the "gf_toast_login_fail" key
                                // instead of the hrg key.
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
                case 5://tw
                    loginType = 3;
                    TwSDK.login(HRGAccountMenuActivity.this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String openId, String token, String platform, String name, String email) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, openId, name, 5, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
            }
        } else if (vid == ResUtil.getId(this, "hrg_accountmenu_btn_change")) {
            if (SDKConfig.getInstance().isLogined()) {//之前是登录状态, 退出帐号界面
                HRGGameSDK.getInstance().logout();
                finish();
            } else {
                // When not logged in, the home activity opens and this activity is not finished.
                ActivityManager.startActivity(this, HRGHomeActivity.class);
            }
        } else if (vid == ResUtil.getId(this, "hrg_accountmenu_txt_help")) {
            // The help text hands off to Tools' customer-service flow.
            Tools.contactCustomerService(this);
        }
    }

    /**
     * Styling is applied before the null check, so with a null dataArray the listView field holds
     * a styled list that is never added to the layout.
     */
    private void addListView_GF() {
        listView = new ListView(this);
        listView.setDivider(new ColorDrawable(getResources().getColor(ResUtil.getColorId(this, "gf_color_gray"))));
        listView.setDividerHeight(1);
        listView.setBackground(ResUtil.getDrawable(this, "gf_shape_round_rectangle_white_2"));
        listView.setSelector(ResUtil.getColorId(this, "gf_color_light_gray"));
        listView.setPadding(2, 2, 2, 0);
        if (dataArray == null) {
            Logger.error(TAG, "dataArray is empty");
            return;
        }
        try {
            // Each map's "name" value is bound to the item layout's name text view.
            SimpleAdapter adapter = new SimpleAdapter(this,
                    dataArray,
                    ResUtil.getLayoutId(this, "gf_listview_account_menu_item"),
                    new String[]{"name"},
                    new int[]{ResUtil.getId(this, "gf_account_list_item_txt_name")});
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            Logger.error(TAG, "error occurred");
            e.printStackTrace();
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list fills the container below the account row, with a 100 px bottom margin and no
        // side margins.
        params.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "hrg_accountmenu_rl_account"));
        params.setMargins(0, 0, 0, 100);
        try {
            // Adding the list to the layout is wrapped separately, so a failure there is only
            // logged.
            RelativeLayout accountBox = findViewById(ResUtil.getId(this, "gf_accountmenu_relative_layout"));
            accountBox.addView(listView, params);
        } catch (Exception e) {
            Logger.error(TAG, "error occurred");
            e.printStackTrace();
        }

    }

    /**
     * This works like the GF variant but uses the KR item layout and hrg drawables, with 56 px
     * side margins. It has no null check and no try block.
     */
    private void addListView_HRG() {
        listView = new ListView(this);
        listView.setDivider(new ColorDrawable(getResources().getColor(ResUtil.getColorId(this, "hrg_color_gray"))));
        listView.setDividerHeight(1);
        listView.setBackground(ResUtil.getDrawable(this, "hrg_shape_round_rectangle_new_account_2"));
        listView.setSelector(ResUtil.getColorId(this, "hrg_color_light_gray"));
        listView.setPadding(2, 2, 2, 0);
        SimpleAdapter adapter = new SimpleAdapter(this,
                dataArray,
                ResUtil.getLayoutId(this, "hrg_listview_account_menu_item_kr"),
                new String[]{"name"},
                new int[]{ResUtil.getId(this, "hrg_account_list_item_txt_name")});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "hrg_accountmenu_rl_account"));
        params.setMargins(56, 0, 56, 100);
        RelativeLayout accountBox = findViewById(ResUtil.getId(this, "hrg_accountmenu_relative_layout"));
        accountBox.addView(listView, params);
    }

    /**
     * Unlisted areas keep bgCode and arrowCode at 0, which selects the GF drawables. An open
     * dropdown uses the "_1" background and the up arrow, and a closed one uses the plain
     * background and the down arrow.
     */
    private void changeAccountBox(boolean isShow) {
        int bgCode = 0; //0 gf, 1 hrg
        int arrowCode = 0; //0 gf, 1 hrg
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_KR":
                bgCode = 1;
                arrowCode = 1;
                break;
            case "HRG_IDN":
                bgCode = 1;
                arrowCode = 1;
                break;
            case "HRG_JP":
                bgCode = 0;
                arrowCode = 0;
                break;
            case "HRG_IN":
                bgCode = 0;
                arrowCode = 0;
                break;
            case "HRG_HMT":
                bgCode = 0;
                arrowCode = 0;
                break;
        }
        String boxBgName = "gf_shape_round_rectangle_white_1";
        String arrowName = "gf_account_arrow_up";
        switch (bgCode) {
            case 0:
                boxBgName = isShow ? "gf_shape_round_rectangle_white_1" : "gf_shape_round_rectangle_white";
                break;
            case 1:
                boxBgName = isShow ? "hrg_shape_round_rectangle_new_account_1" : "hrg_shape_round_rectangle_new_account";
                break;
        }
        switch (arrowCode) {
            case 0:
                arrowName = isShow ? "gf_account_arrow_up" : "gf_account_arrow_down";
                break;
            case 1:
                arrowName = isShow ? "hrg_account_arrow_up" : "hrg_account_arrow_down";
                break;
        }
        rlAccount.setBackground(ResUtil.getDrawable(this, boxBgName));
        imgArrow.setImageDrawable(ResUtil.getDrawable(this, arrowName));
    }

    /**
     * Applies the same drawables as the GF branch of changeAccountBox, regardless of channel area.
     */
    private void changeAccountBox_GF(boolean isShow) {
        String boxBgName = isShow ? "gf_shape_round_rectangle_white_1" : "gf_shape_round_rectangle_white";
        String arrowName = isShow ? "gf_account_arrow_up" : "gf_account_arrow_down";
        rlAccount.setBackground(ResUtil.getDrawable(this, boxBgName));
        imgArrow.setImageDrawable(ResUtil.getDrawable(this, arrowName));
    }

    /**
     * Maps the shown text back to a user by its position in displayList, and returns null for
     * empty text or a name not in the list.
     */
    private HRGUser getSelectUserBean() {
        String displayName = txtAccount.getText().toString();
        if (displayName == null || "".equals(displayName)) {
            return null;
        }
        int position = displayList.indexOf(displayName);
        if (position < 0) {
            return null;
        }
        // The position is applied to a fresh getUserList result, so the stored list must keep the
        // order it had when initData ran.
        return AccountUtil.getInstance().getUserList().get(position);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectUserAtIndex(position);
        listView.setVisibility(View.GONE);
        changeAccountBox(false);
        isShow = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the provider recorded in loginType; the other providers
        // never see them.
        if (loginType == 0) {
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 1) {
            GoogleSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 2) {
            LineSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 3) {
            TwSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The override does not call super, so the back key does nothing and the user can leave only
     * through this screen's buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void showProgress() {
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The enter button is hidden rather than disabled while loading; the account, bind
                // and change controls are disabled so no second action can start.
                btnEnterGame.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                txtAccount.setEnabled(false);
                btnBindAccount.setEnabled(false);
                btnChangeAccount.setEnabled(false);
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
                btnEnterGame.setVisibility(View.VISIBLE);
                txtAccount.setEnabled(true);
                btnBindAccount.setEnabled(true);
                btnChangeAccount.setEnabled(true);
            }
        });
    }
}
