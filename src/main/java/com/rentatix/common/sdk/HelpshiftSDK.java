/*
 * Installs Helpshift with the key, domain and app id read via getString, and registers this object
 * as the library's delegate. The session began and ended callbacks flip the static
 * isSessionShowing flag and post the helpshift_session_begin or helpshift_session_end notification
 * through Native.postNotification. isThirdPartyIntentShowing reports that flag, which
 * HelpshiftBridge also raises through setSessionShowing before opening a screen.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.util.Log;

import com.telrebex.war.R;
import com.rentatix.common.Native;
import com.helpshift.Helpshift;

import java.io.File;

public class HelpshiftSDK extends AbstractGameSDK implements Helpshift.HelpshiftDelegate {
    public static final String HelpshiftSessionBegin = "helpshift_session_begin";
    public static final String HelpshiftSessionEnd = "helpshift_session_end";
    /**
     * Static, so every HelpshiftSDK instance and HelpshiftBridge share one value; it stays false
     * until a screen is opened or a session begins.
     */
    protected static boolean isSessionShowing = false;

    @Override
    public void initWhenGameStarts(Activity activity) {
        try {
            Helpshift.install(
                    activity.getApplication(),
                    activity.getString(R.string.helpshift_app_key),
                    activity.getString(R.string.helpshift_domain),
                    activity.getString(R.string.helpshift_app_id));
            // Makes this object the receiver of the session callbacks below.
            Helpshift.setDelegate(this);
        } catch (Exception ex) {}
    }

    public static void setSessionShowing(boolean isShowing) {
        isSessionShowing = isShowing;
    }

    public void didReceiveNotification(int cnt) {
    }

    public void helpshiftSessionBegan() {
        Log.i("HelpshiftSDK", "helpshiftSessionBegan");
        isSessionShowing = true;
        Native.postNotification(HelpshiftSessionBegin);
    }

    public void helpshiftSessionEnded() {
        Log.i("HelpshiftSDK", "helpshiftSessionEnded");
        isSessionShowing = false;
        Native.postNotification(HelpshiftSessionEnd);
    }

    public boolean isThirdPartyIntentShowing() {
        return isSessionShowing;
    }

    public void newConversationStarted(String newConversationMessage) {
    }

    public void userRepliedToConversation(String newMessage) {
    }

    public void userCompletedCustomerSatisfactionSurvey(int rating, String comments) {
    }

    public void displayAttachmentFile(File localFilePath) {
    }
}
