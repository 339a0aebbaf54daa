package com.rentatix.common.sdk;

import android.app.Activity;

/**
 * Base of the SDK wrappers that AOMSDK drives. Every step does nothing unless a wrapper overrides
 * it.
 */
public abstract class AbstractGameSDK {
	public void initWhenAppStarts(Activity activity) {
	}

	public void initWhenGameStarts(Activity activity) {
	}

	public void initWhenGameStarted(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void destroy(Activity activity) {
	}

	public boolean isThirdPartyIntentShowing() {
		return false;
	}
}
