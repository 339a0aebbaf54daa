/*
 * Starts Bugly crash reporting with the app id read via getString, and tags reports with the
 * DeviceUtil.getDeviceUUID() value as the user id; any exception is swallowed.
 */
package com.rentatix.common.sdk;

import android.app.Activity;

import com.telrebex.war.R;
import com.rentatix.common.DeviceUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglySDK extends AbstractGameSDK {
	@Override
	public void initWhenAppStarts(Activity activity) {
		try {
			CrashReport.initCrashReport(activity.getApplicationContext(), activity.getString(R.string.bugly_app_id), false);
			CrashReport.setUserId(activity.getApplicationContext(), DeviceUtil.getDeviceUUID());
		} catch (Exception ex) {}
	}
}
