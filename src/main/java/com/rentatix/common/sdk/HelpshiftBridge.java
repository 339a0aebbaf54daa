/*
 * Static entry points that open Helpshift support screens on the activity returned by
 * AOMSDK.getActivity(). Each does nothing when that activity is null. Otherwise it marks the
 * session as showing through HelpshiftSDK.setSessionShowing, sets whatever user details its
 * arguments carry, and opens the screen with an empty options map. Exceptions are caught and their
 * stack traces printed, so callers never see a failure.
 */
package com.rentatix.common.sdk;

import android.util.Log;

import com.helpshift.Helpshift;

import java.util.HashMap;

public class HelpshiftBridge {
    private static final String TAG = "HelpshiftBridge";

    public static void showFAQs() {
        Log.i(TAG, "showFAQs");
        if (AOMSDK.getActivity() != null) {
            try {
                // Raising the flag before opening the screen makes
                // HelpshiftSDK.isThirdPartyIntentShowing report true at once, before the library's
                // helpshiftSessionBegan callback sets it again.
                HelpshiftSDK.setSessionShowing(true);
                Helpshift.showFAQs(AOMSDK.getActivity(), new HashMap<String, Object>());
            } catch (Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets only the user identifier; this overload sets no name or email.
     */
    public static void showFAQs(String userid_) {
        Log.i(TAG, "showFAQs");
        if (AOMSDK.getActivity() != null) {
            try {
                HelpshiftSDK.setSessionShowing(true);
                Helpshift.setUserIdentifier(userid_);
                Helpshift.showFAQs(AOMSDK.getActivity(), new HashMap<String, Object>());
            } catch (Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void showFAQs(String userName_, String userid_) {
        Log.i(TAG, "showFAQs");
        if (AOMSDK.getActivity() != null) {
            try {
                HelpshiftSDK.setSessionShowing(true);
                // The name is paired with an empty email string, as in the overloads below.
                Helpshift.setNameAndEmail(userName_, "");
                Helpshift.setUserIdentifier(userid_);
                Helpshift.showFAQs(AOMSDK.getActivity(), new HashMap<String, Object>());
            } catch (Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void showFAQSection(String userName_, String userid_, String section_) {
        Log.i(TAG, "showFAQSection");
        if (AOMSDK.getActivity() != null) {
            try {
                HelpshiftSDK.setSessionShowing(true);
                Helpshift.setNameAndEmail(userName_, "");
                Helpshift.setUserIdentifier(userid_);
                // section_ is passed through unchecked, so it is Helpshift that decides which FAQ
                // section opens.
                Helpshift.showFAQSection(AOMSDK.getActivity(), section_, new HashMap<String, Object>());
            } catch (Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void showConversation(String userName_, String userid_) {
        Log.i(TAG, "showConversation");
        if (AOMSDK.getActivity() != null) {
            try {
                HelpshiftSDK.setSessionShowing(true);
                Helpshift.setNameAndEmail(userName_, "");
                Helpshift.setUserIdentifier(userid_);
                Helpshift.showConversation(AOMSDK.getActivity(), new HashMap<String, Object>());
            } catch (Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
