package com.rentatix.common;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the activity as the context of the static helpers that the native game calls.
 */
public class Jni {
	private static Activity mActivity = null;

	public static void init(Activity activity) {
		mActivity = activity;
	}

	public static Context getContext() {
		return mActivity;
	}
}
