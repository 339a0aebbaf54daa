/*
 * Stand-in for the AppsFlyer SDK. With no attribution server, a registered listener is told of an
 * organic install, and of an app open by link when the activity was started with a data URI.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    public static final String LOG_TAG = "AppsFlyer";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        Log.i(LOG_TAG, "startTracking " + application.getPackageName() + " devKey " + devKey);
    }

    public void setGCMProjectNumber(Context context, String projectNumber) {
        Log.i(LOG_TAG, "setGCMProjectNumber " + projectNumber);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        Map<String, String> install = new HashMap<String, String>();
        install.put("af_status", "Organic");
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            install.put("install_time", String.valueOf(installTime));
        } catch (Exception e) {
            Log.i(LOG_TAG, "no install time " + e);
        }
        listener.onInstallConversionDataLoaded(install);

        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (link != null) {
            Map<String, String> open = new HashMap<String, String>();
            open.put("link", link.toString());
            for (String name : link.getQueryParameterNames()) {
                open.put(name, link.getQueryParameter(name));
            }
            listener.onAppOpenAttribution(open);
        }
    }

    public void setCollectIMEI(boolean collect) {
        Log.i(LOG_TAG, "setCollectIMEI " + collect);
    }

    public void setCollectAndroidID(boolean collect) {
        Log.i(LOG_TAG, "setCollectAndroidID " + collect);
    }

    public void setImeiData(String imei) {
        Log.i(LOG_TAG, "setImeiData " + imei);
    }

    public void setAndroidIdData(String androidId) {
        Log.i(LOG_TAG, "setAndroidIdData " + androidId);
    }
}
