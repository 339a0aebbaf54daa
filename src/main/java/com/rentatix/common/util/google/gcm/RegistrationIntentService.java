/*
 * Runs on the IntentService worker thread. It asks InstanceID for a GCM-scoped token under the
 * app's sender id and posts it to the game as gcm_token_received with {"token": ...}. It then sets
 * sentTokenToServer to true, and any exception on the way sets it to false instead.
 * registrationComplete is broadcast in both cases, after the flag is written.
 */
package com.rentatix.common.util.google.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.rentatix.common.Native;
import com.telrebex.war.R;

import org.json.JSONObject;

/**
 * Gets a GCM token for the sender id, hands it to the game, records whether that worked under
 * "sentTokenToServer" and broadcasts "registrationComplete" locally.
 */
public class RegistrationIntentService extends IntentService {
	private static final String TAG = "RegIntentService";

	public static final String GCM_TOKEN_RECEIVED = "gcm_token_received";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken(getString(R.string.gcm_sender_id),
					GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Log.i(TAG, "GCM Registration Token: " + token);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			Native.postNotification(GCM_TOKEN_RECEIVED, jsonObject);
			// The flag is written only after postNotification returns, so a failure while posting
			// also records false.
			sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
