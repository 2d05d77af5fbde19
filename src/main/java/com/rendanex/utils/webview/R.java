package com.rendanex.utils.webview;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int hrg_webview_close = 0x7f0700d3;
        public static final int hrg_webview_back = 0x7f0700d1;
        public static final int hrg_webview_back_gray = 0x7f0700d2;

        private drawable() {}
    }

    public static final class id {
        public static final int hrg_wv_img_close = 0x7f0800c2;
        public static final int hrg_wv_img_back = 0x7f0800c1;
        public static final int hrg_wv_webview_content = 0x7f0800c3;

        private id() {}
    }

    public static final class layout {
        public static final int hrg_activity_webview = 0x7f0b0044;

        private layout() {}
    }

    public static final class string {
        public static final int hrg_webview_chooser_camera = 0x7f0d00ee;
        public static final int hrg_webview_chooser_album = 0x7f0d00ed;
        public static final int hrg_webview_chooser_cancel = 0x7f0d00ef;
        public static final int hrg_webview_chooser_get_image_fail = 0x7f0d00f0;
        public static final int hrg_webview_chooser_reselect = 0x7f0d00f1;

        private string() {}
    }

    public static final class style {
        public static final int AlertDialog = 0x7f0e0000;

        private style() {}
    }
}
