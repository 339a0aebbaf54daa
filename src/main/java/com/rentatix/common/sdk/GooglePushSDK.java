/*
 * Registers the app for GCM push and listens for the local "registrationComplete" broadcast.
 * initWhenGameStarts builds the receiver, and initWhenGameStarted starts RegistrationIntentService
 * when Google Play Services is available. onResume and onPause register and unregister the
 * receiver with LocalBroadcastManager. These hooks share the receiver field, so initWhenGameStarts
 * has to run before onResume for there to be a receiver to register.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.rentatix.common.util.google.gcm.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePushSDK extends AbstractGameSDK {
	private BroadcastReceiver mRegistrationBroadcastReceiver = null;

	@Override
	public void initWhenGameStarts(Activity activity) {
		// Initialize broadcast receiver
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the sentTokenToServer flag from the default shared preferences, falling
				// back to false when the key is absent.
				PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
			}
		};
	}

	@Override
	public void initWhenGameStarted(Activity activity) {
		try {
			if (checkPlayServices(activity)) {
				// Start IntentService to register this application with GCM.
				Intent intent = new Intent(activity.getApplicationContext(), RegistrationIntentService.class);
				activity.getApplicationContext().startService(intent);
			}
		} catch (Exception ex) {
			if (ex != null) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		try {
			LocalBroadcastManager.getInstance(activity).registerReceiver(
					mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
		} catch (Exception ex) {}
	}

	@Override
	public void onPause(Activity activity) {
		try {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(mRegistrationBroadcastReceiver);
		} catch (Exception ex) {}
	}

	/**
	 * Checks whether Google Play Services is available on the device.
	 */
	private boolean checkPlayServices(Activity activity) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
		// Any code other than SUCCESS, whether user-resolvable or not, yields false, so
		// initWhenGameStarted then starts no registration service.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
			}
			return false;
		}
		return true;
	}
}
