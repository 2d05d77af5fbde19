/*
 * Holds one ShareList built by init and uses it to show a share list for a picture. init must run
 * before showWithPicPath, and activity results are forwarded to ShareList's static handler.
 */
package com.rendanex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rendanex.utils.sharelist.ShareList;

public class ShareUtil {

    private static ShareList shareList;

    public static void init(Context ctx, Activity act, boolean[] needShowShareItems) {
        shareList = new ShareList(ctx, act);
        shareList.initViewWithList(needShowShareItems);
    }

    public static void showWithPicPath(String path) {
        shareList.setPic(path);
        shareList.show();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareList.onActivityResult(requestCode, resultCode, data);
    }
}
