/*
 * Shows the Facebook Like gift screen, using the Like event that GiftUtils holds. onCreate
 * inflates the layout, then initView reads the event once and wires the two tap handlers, then
 * setData starts the async load of the Like picture. The event field is shared by all three steps.
 * Every handler checks it for null, because the event may not be loaded.
 */
package com.gf.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.sdk.fbgift.bean.GiftUtils;
import com.gf.sdk.fbgift.bean.LikeRespDataBean;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ResUtil;
import com.gf.sdk.utils.StringUtil;
import com.gf.sdk.utils.Tools;

/**
 * [FB礼物]Like礼物
 */
public class LikeGiftActivity extends Activity {

    private static final String TAG = "LikeGiftActivity";
    /**
     * 在FB平台创建的页面
     */
    private TextView txtFans;
    /**
     * Like图片
     */
    private ImageView imgLikePic;
    /**
     * 活动引导
     */
    private ImageView imgDirection;
    private LikeRespDataBean event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by resource name through ResUtil, not through
        // generated R constants.
        setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_like"));
        initView();
        setData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The Like event is read once here, before any listener can fire; with no event loaded
        // both taps do nothing, as setData does.
        event = GiftUtils.getInstance().getInfo().getLikeEvent();
        // Tapping the fans text opens the event's page URL in a browser.
        txtFans = findViewById(ResUtil.getId(this, "like_fans"));
        txtFans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing event or an empty page URL is logged and ignored, so no browser opens.
                if (event == null || StringUtil.isEmpty(event.getPageUrl())) {
                    Logger.error(TAG, "Page url is empty");
                    return;
                }
                Tools.openBrowser(LikeGiftActivity.this, event.getPageUrl());
            }
        });
        imgLikePic = findViewById(ResUtil.getId(this, "like_img"));
        // Tapping the guide image opens ActionDirectionActivity with the event's intro text.
        imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
        imgDirection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (event == null || TextUtils.isEmpty(event.getLangIntro())) {
                    return;
                }
                Intent intent = new Intent(LikeGiftActivity.this, ActionDirectionActivity.class);
                // The intro text is passed under the extra key "direction", the same key
                // ShareGiftActivity uses for its own guide text.
                intent.putExtra("direction", event.getLangIntro());
                startActivity(intent);
            }
        });
    }

    /**
     * Like礼物的数据设置
     */
    public void setData() {
        // With no Like event there is no image to load.
        if (event == null) {
            Logger.debug(TAG, "Event data is empty");
            return;
        }
        // The picture is fetched by URL through SDKHttpHelper. Only a successful fetch sets the
        // bitmap, so on failure the image view keeps its layout default.
        SDKHttpHelper.getImage(event.getLikePicUrl(), new BaseHttpHelper.ImageCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                imgLikePic.setImageBitmap(bitmap);
            }

            // Failures are ignored and not shown to the user.
            @Override
            public void onFailure(String error) {
            }
        });
    }
}
