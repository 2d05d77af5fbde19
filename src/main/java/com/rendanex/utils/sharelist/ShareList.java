/*
 * Shows a floating share panel added straight to the window manager, with one icon per channel
 * switched on or off by a boolean array, and starts picture sharing through the Facebook and LINE
 * helpers. setPic and initViewWithList set up the picture and the view; show and remove then add
 * and take away the panel, guarded by isVisible and isAttached so addView and removeView each run
 * once per cycle. Clicking a channel icon starts its share and closes the panel. Share work is
 * posted to the main looper, and the outcome comes back through helper callbacks. The host
 * activity must forward its results to the static onActivityResult for the Facebook flow.
 */
package com.rendanex.utils.sharelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rendanex.third.fb.share.FBShare;
import com.rendanex.third.line.share.LineShare;

public class ShareList {
    private static final String TAG = "ShareList";

    private static final String SHARE_SUCCESS = "分享成功";
    private static final String SHARE_CANCELLED = "分享取消";
    private static final String SHARE_FAILED = "分享失败";

    /**
     * Used for the window service, inflation, the package lookup and toasts; mActivity is only
     * handed to FBShare.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * isVisible makes repeated show/remove calls no-ops; isAttached tracks whether mShareView is
     * actually in the window manager.
     */
    private boolean isVisible; // 是否可见
    private boolean isAttached; // 是否添加到根视图
    /**
     * Built in initViewWithList and null before it.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private LinearLayout mShareView;
    /**
     * Facebook share mode: 1 when the app is installed, 2 otherwise. It is set before the runnable
     * is posted and read when that runnable runs.
     */
    private int type;

    /**
     * Indices 0 to 6 map to the seven icons in the order checked below, so the array needs at
     * least seven entries.
     */
    private boolean[] mChannels; // 标识哪些面板支持分享，true支持分享，false不支持
    /**
     * Read only when a share runs, so setPic can be called before or after initViewWithList.
     */
    private String mPicPath;

    public ShareList(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        isVisible = false;
    }

    public void setPic(String picPath) {
        mPicPath = picPath;
        Log.d(TAG, "setPic, picPath:"+mPicPath);
    }

    /**
     * Must run before show; otherwise mWindowManager is null and show adds nothing.
     */
    public void initViewWithList(boolean[] channels) {
        mChannels = channels;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the panel pass through to windows behind it, and key input stays with
        // the activity.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Inflated with no parent because it becomes the root of its own window when show adds it.
        mShareView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.hrg_share_view, null);

        ImageView imgWechat = mShareView.findViewById(R.id.hrg_shareview_img_wechat);
        ImageView imgWechat2 = mShareView.findViewById(R.id.hrg_shareview_img_wechat2);
        ImageView imgQQ = mShareView.findViewById(R.id.hrg_shareview_img_qq);
        ImageView imgQQ2 = mShareView.findViewById(R.id.hrg_shareview_img_qq2);
        ImageView imgFacebook = mShareView.findViewById(R.id.hrg_shareview_img_facebook);
        ImageView imgLine = mShareView.findViewById(R.id.hrg_shareview_img_line);
        ImageView imgTwitter = mShareView.findViewById(R.id.hrg_shareview_img_twitter);

        // A disabled channel's icon is taken out of the layout so the remaining icons close up.
        // Enabled icons at indices 0 to 3 only log and close the panel.
        if(mChannels[0]) {
            imgWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, wechat");
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgWechat);
        }

        if(mChannels[1]) {
            imgWechat2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, wechat2");
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgWechat2);
        }

        if(mChannels[2]) {
            imgQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, qq");
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgQQ);
        }

        if(mChannels[3]) {
            imgQQ2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, qq");
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgQQ2);
        }

        if(mChannels[4]) {
            imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, facebook");
                    // The share is only posted here, so remove takes the panel down before the
                    // share actually starts.
                    shareFacebook();
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgFacebook);
        }

        if(mChannels[5]) {
            imgLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, line");
                    shareLine();
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgLine);
        }

        if(mChannels[6]) {
            imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "share begin, twitter");
                    shareTwitter();
                    remove();
                }
            });
        } else {
            mShareView.removeView(imgTwitter);
        }

        // The close icon is wired whatever the channel flags are.
        ImageView imgClose = mShareView.findViewById(R.id.hrg_shareview_img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove();
            }
        });
    }

    // 检查手机是否安装FB应用
    private static boolean checkFbExist(Context context) {
        boolean ret = false;

        try {
            // Throws NameNotFoundException when the package is absent, which leaves ret false.
            context.getPackageManager().getApplicationInfo("com.facebook.katana", PackageManager.GET_UNINSTALLED_PACKAGES);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return ret;
    }

    private void shareFacebook() {
        // 已安装FB应用时为1，否则为2
        if (checkFbExist(mContext)) {
            type = 1;
        } else {
            type = 2;
        }

        // Posting to the main looper runs the share on the UI thread, even if shareWithChannel is
        // called from another thread, and after the current click has been handled.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FBShare.sharePhoto(mActivity, mPicPath, type, new FBShare.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "FB share complete");
                        toast(SHARE_SUCCESS);
                        sendMsg();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d(TAG, "FB share failed, msg:" + msg);
                        // The "cannotshow" failure gets a centred message asking the user to open
                        // the app manually; any other message gets the generic failure text.
                        if (msg.equals("cannotshow")) {
                            Toast toast = Toast.makeText(mContext, "Fail to start up facebook.\nTry open facebook app manually,\nthen go back to game and try again.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            toast(SHARE_FAILED);
                        }
                    }
                });
            }
        };
        handler.post(runnable);
    }

    private void shareLine() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A new LineShare is built for each share, with a callback that reports the
                // outcome.
                LineShare lineShare = new LineShare(mContext, new LineShare.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "line share complete");
                        toast(SHARE_SUCCESS);
                        sendMsg();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d(TAG, "line share failed, msg:" + msg);
                        toast(SHARE_FAILED);
                    }
                });
                lineShare.sharePicture(mPicPath);
            }
        };
        handler.post(runnable);
    }

    private void shareTwitter() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.post(runnable);
    }

    /**
     * Matching is case-sensitive and accepts only "facebook" and "line"; anything else is just
     * logged. This works without the panel being shown, but it uses whatever mPicPath is set.
     */
    public void shareWithChannel(String platform) {
        switch (platform) {
            case "facebook":
                Log.d(TAG, "shareWithChannel: facebook");
                shareFacebook();
                break;
            case "line":
                Log.d(TAG, "shareWithChannel: line");
                shareLine();
                break;
            default:
                Log.d(TAG, "shareWithChannel error");
        }
    }

    private void sendMsg() {

    }

    private void toast(String msg) {

    }

    /**
     * 显示分享列表
     */
    public void show() {
        if (isVisible) {
            return;
        }
        isVisible = true;
        // Adding the same view to the window manager twice would fail, hence the isAttached check
        // as well as isVisible.
        if (mWindowManager != null && mShareView != null && !isAttached) {
            isAttached = true;
            mWindowManager.addView(mShareView, mLayoutParams);
        }
    }

    /**
     * 移除分享列表
     */
    private void remove() {
        // Repeated clicks or a close after a share find isVisible false and return, so removeView
        // runs only once.
        if (!isVisible) {
            return;
        }
        isVisible = false;
        if (mWindowManager != null && mShareView != null && isAttached) {
            isAttached = false;
            mWindowManager.removeView(mShareView);
        }
    }

    /**
     * Static so the host activity can forward results without holding an instance; only FBShare
     * consumes them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        FBShare.onActivityResult(requestCode, resultCode, data);
    }
}
