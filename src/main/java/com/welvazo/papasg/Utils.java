/*
 * Bridges a Unity game to Android features: a two-button alert dialog, taking or picking an avatar
 * photo, opening a web page in an in-app activity, and asking for microphone permission. Results
 * go back to Unity asynchronously, through UnitySendMessage to the "CallbackObject" game object,
 * with a handler name per feature. Every method works through the activity held in a static field.
 */
package com.welvazo.papasg;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.rendanex.utils.permission.PermissionUtil;
import com.rendanex.utils.photo.Callback;
import com.rendanex.utils.photo.PhotoUtil;
import com.rendanex.utils.webview.WebViewLoad;
import com.sssoul.android.R;
import com.unity3d.player.UnityPlayer;

public class Utils {
	private static final String GAME_OBJECT_NAME = "CallbackObject";
	private static final String UNITY_CALLBACK_FUNC_NAME = "OnAlertDialogReturn";
	private static final String CALLBACK_USER_AVATAR = "OnTakeUserAvatarReturned";
	private static final String CALLBACK_USER_AUDIO = "OnRecognizeReturned";
	/**
	 * Captured once, when the class initializes, so later activity changes are not seen here.
	 */
	private static Activity mActivity = UnityPlayer.currentActivity;
	private static final String TAG = "Utils";
	private static final String ACTION_FINISH = "Finish";
	private static final String ACTION_CANCEL = "Cancel";
	private static final String ACTION_TAKE_PHOTO = "TakePhoto";
	private static final String ACTION_SELECT_PHOTO = "SelectPhoto";
	
	public Utils() {
	}
	
	public void ShowAlertDialogOkCancel(final String title, final String msg, final String positiveText, final String negativeText) {
		Log.d(TAG, "ShowAlertDialogOkCancel, title:"+title+", msg:"+msg+", positiveText:"+positiveText+", negativeText:"+negativeText);
		// Dialogs must be built on the UI thread, so the work is posted there and the method
		// returns before the user answers.
		mActivity.runOnUiThread(new Runnable(){ 
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				// A null or empty title leaves the dialog with no title text instead of a blank
				// one.
				if (title != null && !"".equals(title)) {
					builder.setTitle(title);
				}
				builder.setMessage(msg);
				builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override  
					public void onClick(DialogInterface dialog, int which) {
						// Unity gets "0" for the positive button and "-1" for the negative one;
						// cancelling with the back key fires neither listener, so Unity then
						// receives nothing.
						UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, UNITY_CALLBACK_FUNC_NAME, "0");
						dialog.dismiss();
					}
		        });
				builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override  
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, UNITY_CALLBACK_FUNC_NAME, "-1");
						dialog.dismiss();
					}
		        });
				// 创建alter对话框对象
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}
	
	public void AndroidTakeUserAvatar(String userOption) {
		Log.d(TAG, "AndroidTakeUserAvatar, userOption:"+userOption);
		PhotoUtil photoUtil = new PhotoUtil(mActivity, new Callback() {
			@Override
			public void onSuccess(String photoPath) {
				Log.d(TAG, "Take user avatar success:"+photoPath);
				// Only the outcome reaches Unity; the photo's path is just logged.
				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, CALLBACK_USER_AVATAR, ACTION_FINISH);
			}
			@Override
			public void onFailure(String errorMsg) {
				Log.d(TAG, "Take user avatar failed:"+errorMsg);
				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, CALLBACK_USER_AVATAR, ACTION_CANCEL);
			}
		});
		// The match is case-sensitive. Any other option leaves photoUtil unused and sends Unity
		// nothing, and a null option throws here.
		if (userOption.equals(ACTION_TAKE_PHOTO)) {
			photoUtil.takePhoto();
		} else if (userOption.equals(ACTION_SELECT_PHOTO)) {
			photoUtil.selectPhoto();
		}
	}
	// 只预留接口，给出空实现。如有需要请自行添加代码。
	public void RecognizeAudio(byte[] audioByteArray, int actual_read, String frequency) {
		Log.d(TAG, "RecognizeAudio, dataLen:"+actual_read+", frequency:"+frequency);
	}

	public void loadWebView(String methodName, String url) {
		Log.d(TAG, "loadWebView, methodName:"+methodName+", url:"+url);

		// Any exception while starting the web activity is printed and swallowed, so Unity gets no
		// sign of failure.
		try {
			Intent intent = new Intent(mActivity, WebViewLoad.class);//跳转
			intent.putExtra(WebViewLoad.KEY_URL,url);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when RECORD_AUDIO is already granted. Otherwise it starts an asynchronous
	 * request and returns false at once, so the caller must ask again later to learn the outcome.
	 */
	public boolean RequestPermission(final String permission) {
		Log.d(TAG, "RequestPermission, permission:"+permission);
		final Activity activity = UnityPlayer.currentActivity;
		if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
			if (PermissionUtil.isGranted(activity, permission)) {
				return true;
			}
			PermissionUtil.Builder(mActivity)
					.add(Manifest.permission.RECORD_AUDIO)
					.setUsage(R.string.send_voice_message_usage)
					.setCallback(new PermissionUtil.Callback() {
						@Override
						public void onResult(final boolean result) {
							// The grant result is only logged; nothing is sent to Unity.
							Log.d(TAG, "Permission:"+permission+", result:"+result);
						}
					}).build().request();
		} else {
			// Any other permission is neither checked nor requested, and the method returns false.
			Log.d(TAG, "No such permission defined.");
		}
		return false;
	}
}
