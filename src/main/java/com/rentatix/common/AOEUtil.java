/*
 * Reports whether the context's ConnectivityManager has an active network that is connected.
 */
package com.rentatix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AOEUtil {
	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check comes
		// first; both null and a disconnected network give false.
		return activeNetInfo != null && activeNetInfo.isConnected();
	}
}
