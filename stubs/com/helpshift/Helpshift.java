/*
 * Stand-in for the Helpshift support SDK, whose screens and server are not rebuilt. Opening a
 * screen begins a session; it ends when the activity that opened it is resumed again.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class Helpshift {
    private static final String TAG = "Helpshift";

    public interface HelpshiftDelegate {
        void helpshiftSessionBegan();

        void helpshiftSessionEnded();

        void newConversationStarted(String newConversationMessage);

        void userRepliedToConversation(String newMessage);

        void userCompletedCustomerSatisfactionSurvey(int rating, String comments);

        void displayAttachmentFile(File localFilePath);

        void didReceiveNotification(int newMessagesCount);
    }

    private static volatile HelpshiftDelegate delegate = null;

    private static volatile Activity opener = null;

    public static void install(Application application, String apiKey, String domain, String appId) {
        Log.i(TAG, "install " + apiKey + " " + domain + " " + appId);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == opener) {
                    opener = null;
                    if (delegate != null) {
                        delegate.helpshiftSessionEnded();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void setDelegate(HelpshiftDelegate helpshiftDelegate) {
        delegate = helpshiftDelegate;
    }

    public static void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "setUserIdentifier " + userIdentifier);
    }

    public static void setNameAndEmail(String name, String email) {
        Log.i(TAG, "setNameAndEmail " + name + " " + email);
    }

    public static void showFAQs(Activity activity, HashMap<String, Object> config) {
        open(activity, "FAQs");
    }

    public static void showFAQSection(Activity activity, String sectionPublishId, HashMap<String, Object> config) {
        open(activity, "FAQ section " + sectionPublishId);
    }

    public static void showConversation(Activity activity, HashMap<String, Object> config) {
        open(activity, "conversation");
    }

    private static void open(Activity activity, String screen) {
        Log.i(TAG, "show " + screen);
        opener = activity;
        if (delegate != null) {
            delegate.helpshiftSessionBegan();
        }
    }
}
