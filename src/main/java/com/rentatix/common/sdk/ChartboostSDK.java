/*
 * Starts Chartboost in the initWhenGameStarts hook and forwards each activity lifecycle hook to
 * the matching Chartboost static call, with destroy mapped to onDestroy. Every call sits in a try
 * with an empty catch, so a Chartboost failure never reaches the caller.
 */
package com.rentatix.common.sdk;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.telrebex.war.R;

public class ChartboostSDK extends AbstractGameSDK {
    @Override
    public void initWhenGameStarts(Activity activity) {
        try {
            Chartboost.startWithAppId(
                    activity,
                    activity.getString(R.string.chartboost_app_id),
                    activity.getString(R.string.chartboost_app_signature));
            // Forwarded here rather than from a hook of its own, so onCreate runs once per
            // initWhenGameStarts call, straight after the app id and signature are passed in.
            Chartboost.onCreate(activity);
        } catch (Exception ex) {}
    }

    @Override
    public void onStart(Activity activity) {
        try {
            Chartboost.onStart(activity);
        } catch (Exception ex) {}
    }

    @Override
    public void onStop(Activity activity) {
        try {
            Chartboost.onStop(activity);
        } catch (Exception ex) {}
    }

    @Override
    public void onResume(Activity activity) {
        try {
            Chartboost.onResume(activity);
        } catch (Exception ex) {}
    }

    @Override
    public void onPause(Activity activity) {
        try {
            Chartboost.onPause(activity);
        } catch (Exception ex) {}
    }

    @Override
    public void destroy(Activity activity) {
        try {
            Chartboost.onDestroy(activity);
        } catch (Exception ex) {}
    }
}
