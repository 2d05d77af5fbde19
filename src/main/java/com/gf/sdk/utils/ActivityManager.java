/*
 * Starts an activity of a given class from a source activity and always applies the SDK's enter
 * and exit animation. It can copy extras from a supplied Intent. startActivity then finishes the
 * source, while startActivityNotFinish leaves it on the back stack. All four public overloads
 * funnel into the private method.
 */
package com.gf.sdk.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityManager {
	
	public static void startActivity(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null, true, true);
	}
	
	public static void startActivity(Activity activity, Class<?> cls, Intent intent) {
		startActivity(activity, cls, intent, true, true);
	}
	
	public static void startActivityNotFinish(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null, true, false);
	}
	
	public static void startActivityNotFinish(Activity activity, Class<?> cls, Intent intent) {
		startActivity(activity, cls, intent, true, false);
	}

	private static void startActivity(Activity activity, Class<?> cls, Intent intent, boolean animate, boolean close) {
		// The new Intent always targets cls; only the extras of the passed intent are copied, so
		// its own target, action and data are ignored.
		Intent newIntent = new Intent(activity, cls);
		if (intent != null) {
			newIntent.putExtras(intent);
		}
		activity.startActivity(newIntent);
		if (animate) {
			// Animation ids are looked up by name; the call has to come right after startActivity
			// to apply to that transition.
			activity.overridePendingTransition(ResUtil.getAnimId(activity, "gf_anim_left_enter"), ResUtil.getAnimId(activity, "gf_anim_right_exit"));
		}
		if (close) {
			activity.finish();
		}
	}
}
