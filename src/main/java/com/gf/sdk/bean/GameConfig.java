/*
 * Wraps the game's remote settings, reached through getData(), which is null when the body has no
 * data object. Each flag arrives as an int, and the string fields are returned as read.
 */
package com.gf.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏配置，/game/config 的返回 {code, msg, data}。
 * Gson builds it from the whole body; only data is read.
 */
public class GameConfig {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        //是否允许截图分享 1:允许
        @SerializedName("allow_share")
        private int allowShare;
        //Facebook活动是否开启 1:开启
        @SerializedName("fb_activity_open")
        private int fbActivityOpen;
        //是否显示悬浮球 1:显示
        @SerializedName("show_floating_ball")
        private int showFloatingBall;
        //客服邮箱
        private String support_email;
        //官网地址
        @SerializedName("ws_dz")
        private String wsDz;
        //隐私政策地址
        @SerializedName("privacy_url")
        private String privacyUrl;

        /**
         * Only exactly 1 counts as true; 0, a missing key (left at 0) or any other number such as
         * 2 gives false.
         */
        public boolean isAllowShare() {
            return allowShare == 1;
        }

        public boolean isFbActivityOpen() {
            return fbActivityOpen == 1;
        }

        public boolean canShowFloatingBall() {
            return showFloatingBall == 1;
        }

        /**
         * This field has no annotation, so Gson matches it by its own name, support_email.
         */
        public String getSupport_email() {
            return support_email;
        }

        public String getWsDz() {
            return wsDz;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }
    }
}
