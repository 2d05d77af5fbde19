package com.rendanex.utils.shareview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A small bar with a Facebook and a LINE button, laid over the activity's content and removed
 * again after the given seconds or after a tap on either button.
 * <p>
 * Layout hrg_shareview_bar with the buttons hrg_shareview_btn_fb and hrg_shareview_btn_line, looked
 * up by name in the app package.
 */
public class ShareView {

    private Activity mActivity;
    private View mView;
    private OnShareItemClickListener mFbListener;
    private OnShareItemClickListener mLineListener;
    /**
     * Only the dismiss timer is posted here, so clearing all of its callbacks cancels that timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnShareItemClickListener {
        void onClicked();
    }

    public ShareView(Activity activity) {
        mActivity = activity;
    }

    public void setFbClickListener(OnShareItemClickListener listener) {
        mFbListener = listener;
    }

    public void setLineClickListener(OnShareItemClickListener listener) {
        mLineListener = listener;
    }

    /**
     * Must run on the main thread. A bar still showing from an earlier shot is replaced.
     */
    public void show(int seconds) {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        int barId = getResId("id", "hrg_shareview_bar");
        // An earlier bar is found by an id named like the layout, so the layout's root must carry
        // that id to be replaced.
        View old = content.findViewById(barId);
        if (old != null) {
            content.removeView(old);
        }
        // Not attached while inflating; it is added at the end of show, once both buttons are
        // bound.
        mView = LayoutInflater.from(mActivity).inflate(getResId("layout", "hrg_shareview_bar"), content, false);
        bindButton("hrg_shareview_btn_fb", mFbListener);
        bindButton("hrg_shareview_btn_line", mLineListener);
        content.addView(mView);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, seconds * 1000L);
    }

    private void bindButton(String name, final OnShareItemClickListener listener) {
        mView.findViewById(getResId("id", name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is removed before the listener runs, so the listener may show a new one.
                dismiss();
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    private void dismiss() {
        // A tap also cancels the pending timer, so a later show is not cut short by it.
        mHandler.removeCallbacksAndMessages(null);
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    private int getResId(String type, String name) {
        // Returns 0 when the app package has no resource of that name and type.
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }
}
