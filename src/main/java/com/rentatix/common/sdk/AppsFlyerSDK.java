/*
 * Wires the AppsFlyer attribution library in during the initWhenAppStarts hook: it starts
 * tracking, registers a conversion listener, then configures device identifiers. Install
 * conversion data and app-open attribution maps are handed to AOMSDK as they arrive, and each of
 * their entries is logged; the failure callbacks only log. The whole setup sits in one try whose
 * catch is empty, so a throw at any step silently skips every step after it.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.telrebex.war.R;
import com.rentatix.common.DeviceUtil;

import java.util.Map;
import java.util.logging.Logger;

public class AppsFlyerSDK extends AbstractGameSDK {
	@Override
	public void initWhenAppStarts(Activity activity) {
		try {
			AppsFlyerLib.getInstance().startTracking(activity.getApplication(), activity.getString(R.string.appsflyer_dev_key));
			AppsFlyerLib.getInstance().setGCMProjectNumber(activity.getApplicationContext(), activity.getString(R.string.gcm_sender_id));
			AppsFlyerLib.getInstance().registerConversionListener(
				activity, new AppsFlyerConversionListener() {
					@Override
					public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
						// Runs later, from the library's callback rather than during
						// initWhenAppStarts; the map is handed to AOMSDK before its entries are
						// logged.
						AOMSDK.setConversionData(conversionData);
						for (String attrName : conversionData.keySet()) {
							Log.d(AppsFlyerLib.LOG_TAG, "onInstallConversionDataLoaded attribute: " + attrName
									+ " = " + conversionData.get(attrName));
						}
					}
					@Override
					public void onInstallConversionFailure(String errorMessage) {
						Log.d(AppsFlyerLib.LOG_TAG, "onInstallConversionFailure error getting conversion data: "
								+ errorMessage);
					}
					@Override
					public void onAppOpenAttribution(Map<String, String> conversionData) {
						AOMSDK.setAppOpenAttribution(conversionData);
						for (String attrName : conversionData.keySet()) {
							Log.d(AppsFlyerLib.LOG_TAG, "onAppOpenAttribution attribute: " + attrName
									+ " = " + conversionData.get(attrName));
						}
					}
					@Override
					public void onAttributionFailure(String errorMessage) {
						Log.d(AppsFlyerLib.LOG_TAG, "onAttributionFailure error getting conversion data: "
								+ errorMessage);
					}
				});
			AppsFlyerLib.getInstance().setCollectIMEI(true);
			AppsFlyerLib.getInstance().setCollectAndroidID(true);
            // A separate try, so that if getDeviceId throws (for instance a SecurityException when
            // the phone-state permission is missing), the failure is logged here and
            // setAndroidIdData below still runs.
            try {
                TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
                AppsFlyerLib.getInstance().setImeiData(tm.getDeviceId());
                Logger.getLogger("AppsFlyerSDK").info("imei " + tm.getDeviceId());
            } catch (Exception ex) {
                Logger.getLogger("AppsFlyerSDK").info(ex.getMessage());
            }
			AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtil.getDeviceUUID());
		} catch (Exception ex) {}
	}
}
