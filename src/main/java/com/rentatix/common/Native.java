/*
 * Forwards string notifications from Java to native code through two JNI entry points, logging
 * each one first. All three postNotification overloads swallow UnsatisfiedLinkError and every
 * other Throwable, so a call made while the native methods are unlinked, or one that fails, is a
 * silent no-op. The JSONObject overload serializes the object and does nothing on null.
 */
package com.rentatix.common;

import android.util.Log;

import org.json.JSONObject;

public class Native {

    public static native void nativePostNotification(String msg);

    public static native void nativePostNotificationArgs(String key, String msg);

    /**
     * The single key is passed as the native msg argument.
     */
    public static void postNotification(String key) {
        try {
            Log.i("Native", "nativePostNotification msg " + key);
            nativePostNotification(key);
        } catch (UnsatisfiedLinkError e) {

        } catch (Throwable e) {

        }

    }

    public static void postNotification(String key, String msg) {
        try {
            Log.i("Native", "postNotification msg " + key + " json " + msg);
            nativePostNotificationArgs(key, msg);
        } catch (UnsatisfiedLinkError e) {

        } catch (Throwable e) {

        }

    }

    public static void postNotification(String key, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                Log.i("Native", "postNotification msg " + key + " json " + jsonObject.toString());
                nativePostNotificationArgs(key, jsonObject.toString());
            } catch (UnsatisfiedLinkError e) {
            } catch (Throwable e) {
            }
        }
    }
}
