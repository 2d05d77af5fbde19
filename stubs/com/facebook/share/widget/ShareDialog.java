/*
 * Stand-in for the Facebook SDK's ShareDialog (the Facebook SDK is not part of this build). It
 * answers like the real dialog for an app that asked no publish permission: show prints what is
 * shared, records it in shared and starts the stand-in screen for a result; the host hands that
 * result to its CallbackManager, which calls the registered callback with success and no post id,
 * or with cancel when standin.SignIn.cancelShares(true) was set. A photo without a bitmap is an
 * error at once.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

import standin.SignIn;
import standin.StandInScreen;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC, FEED
    }

    /** Everything posted so far, e.g. "photo 1080x1920", "link https://...". */
    public static final List<String> shared = new ArrayList<>();

    /** Request code of the share screen when the callback is registered without one. */
    private static final int DEFAULT_REQUEST_CODE = 20002;

    private final Activity activity;
    private int requestCode = DEFAULT_REQUEST_CODE;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the Facebook SDK answers false for a content type this device cannot
     * share.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        registerCallback(callbackManager, callback, DEFAULT_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).register(requestCode, new CallbackManagerImpl.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(null));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Mode is only printed here; in the Facebook SDK it picks how the dialog is shown.
     */
    public void show(ShareContent content, Mode mode) {
        String what;
        if (content instanceof SharePhotoContent) {
            List<SharePhoto> photos = ((SharePhotoContent) content).getPhotos();
            if (photos.isEmpty() || photos.get(0).getBitmap() == null) {
                System.out.println("Facebook <- share (" + mode + ") photo: error, no bitmap");
                if (callback != null) {
                    callback.onError(new FacebookException("Cannot share a SharePhoto with no Bitmap"));
                }
                return;
            }
            what = "photo " + photos.get(0).getBitmap().getWidth() + "x" + photos.get(0).getBitmap().getHeight();
        } else {
            ShareLinkContent link = (ShareLinkContent) content;
            what = "link " + link.getContentUrl();
        }

        boolean cancel = SignIn.sharesCancel();
        System.out.println("Facebook <- share (" + mode + ") " + what + ": " + (cancel ? "cancelled" : "posted"));
        if (!cancel) {
            synchronized (shared) {
                shared.add(what);
            }
        }
        activity.startActivityForResult(StandInScreen.intent(activity, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null), requestCode);
    }
}
