/*
 * Shows the Facebook invite gift page: progress toward an invite target, the reward list and a
 * help button, all built from the invite event held in the GiftUtils singleton. onCreate sets up a
 * Facebook game request dialog first, then looks up the views and the event, then fills the page;
 * fillInviteGiftData depends on the event and views that initView sets. When a request reaches
 * friends, their ids go to a submit task whose success queries the invited count again, which
 * refreshes the progress text and rebuilds the list adapter.
 */
package com.gf.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.fbgift.adapter.InviteGiftAdapter;
import com.gf.sdk.fbgift.bean.FacebookGiftAPITask;
import com.gf.sdk.fbgift.bean.FacebookGiftCallback;
import com.gf.sdk.fbgift.bean.GiftUtils;
import com.gf.sdk.fbgift.bean.InviteRespDataBean;
import com.gf.sdk.third.facebook.FacebookEvent;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.ToastUtil;

// 邀请界面
public class InviteGiftActivity extends Activity {
    private static final String TAG = "InviteGiftActivity";
    // 邀请好友界面
    private ListView inviteListView;
    // 邀请好友列表适配器
    public static InviteGiftAdapter adapter;
    // 超时页面
    private LinearLayout layout_overtime;
    // 正常邀请界面
    private LinearLayout layoutList;
    // 邀请好友进度条
    private ProgressBar inviteProgressBar;
    // 当前邀请好友进度文字
    private TextView tvInviteFriends;
    // 当前活动文字介绍
    protected CharSequence direction;
    // 邀请朋友返回的数据
    private InviteRespDataBean event;
    // 页面帮助按钮
    private ImageView imgDirection;

    // facebook回调标记位
    public static final int SAVE_INVITE_FRIENDS = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_invite"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request dialog must exist before any click can reach onClickRequestButton, which
        // shows it.
        initFacebookInvite();
        initView();
        fillInviteGiftData();

    }

    CallbackManager callbackManager;
    GameRequestDialog requestDialog;

    private void initFacebookInvite() {

        // Created once per activity; registerCallback ties the dialog's results to this manager.
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        // Each recipient id is prefixed with a comma and the first comma is
                        // stripped later; e.g. ids 12 and 34 build ",12,34", then "12,34". No
                        // recipients leave an empty string, which is treated as a cancel.
                        StringBuilder idBuilder = new StringBuilder("");
                        for (String id : result.getRequestRecipients()) {
                            idBuilder.append(",");
                            idBuilder.append(id);
                        }

                        String recipients = idBuilder.toString();
                        if (recipients.length() == 0) {
                            Logger.error(TAG, "Invite cancel");
                        } else {
                            recipients = recipients.substring(1);
                            Logger.debug(TAG, "Invite friends: " + recipients);

                            ToastUtil.showWithResName(InviteGiftActivity.this, "invite_complete_toast");
                            new FacebookGiftAPITask.FacebookGiftSubmit(InviteGiftActivity.this, recipients,
                                    new FacebookGiftCallback() {

                                        @Override
                                        public void success(String data) {
                                            // After the server accepts the ids, the invited count
                                            // is queried again so the progress bar and list
                                            // reflect the new friends.
                                            setFacebookInvitedNum(InviteGiftActivity.this);
                                        }

                                        @Override
                                        public void fail(String errorInfo) {
                                        }
                                    });

                            // Logged only when at least one recipient was chosen.
                            FacebookEvent.logEvent(FacebookEvent.FB_EVENT_INVITE);
                        }
                    }

                    public void onCancel() {
                        Log.d(TAG, "邀请好友取消");
                    }

                    public void onError(FacebookException error) {
                        Log.d(TAG, "邀请好友出错: " + error.getLocalizedMessage());
                    }

                });
    }

    private void initView() {
        try {
            // Read from the shared gift info, where startForGift's count query may already have
            // stored the invited number.
            event = GiftUtils.getInstance().getInfo().getInviteEvent();
            // Held in the public static adapter field, shared by all instances; the list callback
            // below notifies whichever adapter that field holds at the time.
            adapter = new InviteGiftAdapter(this, event, listener);
            inviteListView = findViewById(ResUtil.getId(this, "invite_listview"));
            inviteListView.setAdapter(adapter);
            layout_overtime = findViewById(ResUtil.getId(this, "layout_overtime"));
            layoutList = findViewById(ResUtil.getId(this, "layout_list"));
            inviteProgressBar = findViewById(ResUtil.getId(this, "invite_progressbar"));
            tvInviteFriends = findViewById(ResUtil.getId(this, "tv_invite_friends"));
            imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
            imgDirection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Until fillInviteGiftData has loaded an intro text, the help button does
                    // nothing.
                    if (TextUtils.isEmpty(direction)) {
                        return;
                    }
                    Intent i = new Intent(InviteGiftActivity.this,
                            ActionDirectionActivity.class);
                    i.putExtra("direction", direction);
                    startActivity(i);
                }
            });
        } catch (Exception e) {
            // A lookup failure is only logged and leaves the remaining fields unset, so event can
            // stay null and fillInviteGiftData then returns early.
            Log.e(TAG, e.getLocalizedMessage());
        }
    }

    // 填充接口返回数据
    public void fillInviteGiftData() {
        // With no invite event loaded there is nothing to fill or query.
        if (event == null) {
            return;
        }
        setFacebookInvitedNum(this);
        // Status 0 shows the timed-out panel and 1 shows the list; any other value hides both.
        layout_overtime.setVisibility(event.getStatus() == 0 ? View.VISIBLE : View.GONE);
        layoutList.setVisibility(event.getStatus() == 1 ? View.VISIBLE : View.GONE);
        // 进度条最大值
        inviteProgressBar.setMax(event.getMaxInviteNum());
        direction = event.getLangIntro();
    }

    // FB那边获取邀请人数
    public void setFacebookInvitedNum(Context context) {
        new FacebookGiftAPITask.FacebookInviteQuery(context, new FacebookGiftCallback() {
            @Override
            public void success(String result) {
                // The count must parse as an integer; a non-numeric result throws
                // NumberFormatException before the bar or text change. The text is the invite_text
                // string, then the count over the target in parentheses, e.g. "(3/10)", then the
                // invite_friend_text string.
                event.setInvitedNum(Integer.parseInt(result));
                inviteProgressBar.setProgress(Integer.parseInt(result));
                tvInviteFriends.setText(ResUtil.getString(InviteGiftActivity.this, "invite_text") + "(" +
                        result + "/" +
                        event.getMaxInviteNum() + ")" + ResUtil.getString(InviteGiftActivity.this, "invite_friend_text"));

                // A new adapter is built from the updated event and set on the list, replacing the
                // one held in the static field.
                adapter = null;
                adapter = new InviteGiftAdapter(InviteGiftActivity.this, event,
                        listener);
                inviteListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errInfo) {
                if (errInfo != null) {
                    Log.e(TAG, errInfo);
                }
            }
        });

    }

    // 回调监听
    private EventCallback listener = new EventCallback() {
        @Override
        public void onRefrshHelper(int position) {
            Log.e(TAG, "POSITION IS :" + position);
            // The adapter reports the row whose reward was sent; setting status 1 marks it, and
            // the position must lie within the event's list array.
            event.getList()[position].setSendRewardStatus(1);
            adapter.notifyDataSetChanged();
        }
    };

    // 点击请求按钮
    public void onClickRequestButton(InviteRespDataBean bean) {
        if (bean == null) {
            return;
        }
        Log.d(TAG, "onClickRequestButton, bean = " + bean.toString());

        // The game request carries the bean's intro as its message and the localized
        // invite_friend_text as its title.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(bean.getLangIntro())
                .setTitle(ResUtil.getString(this, "invite_friend_text"))
                .build();

        requestDialog.show(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result here is what delivers the request dialog's outcome to the callback
        // registered in initFacebookInvite.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
