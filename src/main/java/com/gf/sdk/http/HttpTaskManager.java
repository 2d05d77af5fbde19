/*
 * Queues HttpTask objects in one shared manager and sends each as a POST once it may start. A task
 * aimed at BaseHttpHelper.INFO starts at once; any other waits until SDKHttpHelper.URL is
 * non-empty. Adding a task triggers a scan of the list, and each successful response triggers
 * another, so held tasks go out after a later success. A failure does not rescan.
 */
package com.gf.sdk.http;

import android.text.TextUtils;

import com.gf.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class HttpTaskManager {

	private static final String TAG = "HttpTaskManager";

	private static ArrayList<HttpTask> mList;
	private static volatile HttpTaskManager mManager;

	private HttpTaskManager() {
		mList = new ArrayList<HttpTask>();
	}

	public static HttpTaskManager getInstance() {
		if (mManager == null) {
			synchronized (HttpTaskManager.class) {
				if (mManager == null) {
					mManager = new HttpTaskManager();
				}
			}
		}
		return mManager;
	}

	/**
	 * 增加一个任务
	 */
	public void add(HttpTask task) {
		Logger.debug(TAG, "add task:" + (task == null ? null : task.getClass().getSimpleName()));
		// contains uses equals, so the same task object added twice while it waits is queued once;
		// once started it is off the list and can be added again.
		if (task != null && !mList.contains(task)) {
			mList.add(task);
			prepare();
		}
	}

	/**
	 * 准备执行任务
	 */
	private void prepare() {
		if (mList == null || mList.size() == 0) {
			return;
		}
		Iterator<HttpTask> it = mList.iterator();
		while (it.hasNext()) {
			HttpTask task = it.next();
			// Removal goes through the iterator, so dropping started tasks mid-scan does not throw
			// ConcurrentModificationException.
			if (shouldStart(task)) {
				it.remove();
				execute(task);
			}
		}
	}

	/**
	 * 是否符合执行条件
	 */
	private boolean shouldStart(HttpTask task) {
		if (task == null) {
			return false;
		}
		// getUrl must not return null here. Example: while URL is empty, an INFO task starts and a
		// login task stays queued.
		if (task.getUrl().equals(BaseHttpHelper.INFO)) {
			return true;
		}
		return !TextUtils.isEmpty(SDKHttpHelper.URL);
	}

	/**
	 * 执行任务
	 */
	private void execute(final HttpTask task) {
		if (task == null) {
			Logger.error(TAG, "Task is null.");
			return;
		}
		Logger.debug(TAG, "execute task:" + task.getClass().getSimpleName());
		Logger.debug(TAG, "post request, url:" + task.getUrl());
		Logger.debug(TAG, "post request, param:" + task.getParams());
		SDKHttpHelper.post(task.getUrl(), task.getParams(),
				new BaseHttpHelper.HttpCallback() {
					@Override
					public void onSuccess(String response) {
						if (task != null) {
							task.onSuccess(response);
						}
						// Tasks held for an empty URL start here once some response succeeds after
						// URL has been set.
						prepare();
					}

					@Override
					public void onFailure(String errorStr) {
						if (task != null) {
							task.onFailure(errorStr);
						}
					}
				});
	}

}
