package com.rentatix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One id per install: made once from ANDROID_ID, or at random where that is unset or the value
 * that many devices share, then kept in SharedPreferences.
 */
public class DeviceUUID {
	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private final String uuid;

	private DeviceUUID(String uuid) {
		this.uuid = uuid;
	}

	public static synchronized DeviceUUID obtain(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null && !androidId.isEmpty() && !SHARED_ANDROID_ID.equals(androidId)) {
				id = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
			} else {
				id = UUID.randomUUID().toString();
			}
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return new DeviceUUID(id);
	}

	public String getDeviceUUID() {
		return uuid;
	}
}
