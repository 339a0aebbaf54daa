/*
 * Keeps the game's SDK wrappers in one fixed array and passes each lifecycle call to all of them,
 * front to back. SDK results come back the other way, as JSON notifications to the game.
 * initWhenAppStarts must run first, because it stores the activity that initWhenGameStarted and
 * destroy hand on later; before it, those two pass null. The back key and the event logging touch
 * no wrapper.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.rentatix.common.Native;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Static hub between the game and the SDK wrappers. Each lifecycle step reaches every wrapper in
 * turn, and what the SDKs report reaches the game through Native.postNotification.
 */
public class AOMSDK {
	private static final String TAG = "AOMSDK";

	public static final String SDK_BACK_PRESSED = "sdk_back_pressed";
	public static final String SDK_ACTIVITY_RESULT = "sdk_activity_result";
	public static final String SDK_CONVERSION_DATA = "sdk_conversion_data";
	public static final String SDK_APP_OPEN_ATTRIBUTION = "sdk_app_open_attribution";

	/**
	 * Set only by initWhenAppStarts; getActivity, initWhenGameStarted and destroy read it.
	 */
	private static Activity mActivity = null;

	private static CallbackManager callbackManager = null;

	/**
	 * Every loop walks this array in order, so BuglySDK gets each call before the others, and
	 * isThirdPartyIntentShowing stops at the first wrapper that answers true.
	 */
	private static final AbstractGameSDK[] sdks = {
			new BuglySDK(), new AppsFlyerSDK(), new ChartboostSDK(), new GooglePushSDK(), new HelpshiftSDK()};

	public static Activity getActivity() {
		return mActivity;
	}

	public static void initWhenAppStarts(Activity activity) {
		mActivity = activity;
		for (AbstractGameSDK sdk : sdks) {
			sdk.initWhenAppStarts(activity);
		}
	}

	public static void initWhenGameStarts(Activity activity) {
		for (AbstractGameSDK sdk : sdks) {
			sdk.initWhenGameStarts(activity);
		}
	}

	/**
	 * Called by the native game once its first scene is up.
	 */
	public static void initWhenGameStarted() {
		for (AbstractGameSDK sdk : sdks) {
			sdk.initWhenGameStarted(mActivity);
		}
	}

	public static void onStart(Activity activity) {
		for (AbstractGameSDK sdk : sdks) {
			sdk.onStart(activity);
		}
	}

	public static void onStop(Activity activity) {
		for (AbstractGameSDK sdk : sdks) {
			sdk.onStop(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (AbstractGameSDK sdk : sdks) {
			sdk.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		for (AbstractGameSDK sdk : sdks) {
			sdk.onPause(activity);
		}
	}

	public static void destroy() {
		for (AbstractGameSDK sdk : sdks) {
			sdk.destroy(mActivity);
		}
	}

	public static boolean isThirdPartyIntentShowing() {
		for (AbstractGameSDK sdk : sdks) {
			if (sdk.isThirdPartyIntentShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Created lazily, once, and shared by all callers; the lock stops two threads from each
	 * creating one.
	 */
	public static synchronized CallbackManager getCallbackManager() {
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
		return callbackManager;
	}

	public static void onBackPressed() {
		Native.postNotification(SDK_BACK_PRESSED);
	}

	/**
	 * The result of the Google pay screen, request code 10001.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Posts, for example, {"requestCode":10001,"resultCode":-1} for RESULT_OK; the Intent data
		// is not passed on.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("requestCode", requestCode);
			jsonObject.put("resultCode", resultCode);
			Native.postNotification(SDK_ACTIVITY_RESULT, jsonObject);
		} catch (JSONException e) {
		}
	}

	public static void setConversionData(Map<String, String> conversionData) {
		// Each map entry becomes a string field of the payload, for example
		// {"af_status":"Organic"}.
		Native.postNotification(SDK_CONVERSION_DATA, new JSONObject(conversionData));
	}

	public static void setAppOpenAttribution(Map<String, String> conversionData) {
		Native.postNotification(SDK_APP_OPEN_ATTRIBUTION, new JSONObject(conversionData));
	}

	public static void sendLogEvent(String name) {
		// Events only go to the log under the AOMSDK tag; no SDK receives them.
		Log.i(TAG, "event " + name);
	}

	public static void sendLogEvent(String name, String value) {
		Log.i(TAG, "event " + name + " " + value);
	}
}
