/*
 * Starts GameActivity under Robolectric and checks what reaches the log and the game's Native
 * notifications. The checks cover the SDK set-up at start, lifecycle steps reaching Chartboost and
 * the push receiver, the back key, pay results, support screens, push registration, deep links and
 * the per-install device id. logged looks for one exact message under one log tag.
 */
package com.telrebex.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.rentatix.common.DeviceUUID;
import com.rentatix.common.Net;
import com.rentatix.common.input.InputHelper;
import com.rentatix.common.sdk.AOMSDK;
import com.rentatix.common.sdk.HelpshiftBridge;
import com.rentatix.common.util.google.gcm.RegistrationIntentService;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GameActivityTest extends GameTestBase {
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startInitialisesEverySdkAndTheInputHelper() {
        assertSame(activity, GameActivity.getInstance());
        assertSame(activity, AOMSDK.getActivity());
        assertSame(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), InputHelper.getRootView());
        // The crash reporter is given the same device id that Net reports.
        assertTrue(logged("CrashReport", "setUserId " + Net.getDeviceUUID()));
        // Even with no attribution data, the game gets an organic conversion with install_time 0.
        assertTrue(posted().toString(), posted().contains("sdk_conversion_data {\"install_time\":\"0\",\"af_status\":\"Organic\"}"));
        assertTrue(logged("Chartboost", "startWithAppId placeholder-chartboost-app-id placeholder-chartboost-app-signature"));
        assertTrue(logged("Helpshift", "install placeholder-helpshift-app-key placeholder.helpshift.example placeholder-helpshift-app-id"));
    }

    @Test
    public void lifecycleReachesChartboostAndThePushReceiver() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // sendBroadcast returns true only while some receiver is registered, so true, then false
        // after pause, then true after resume shows the registrationComplete receiver following
        // pause and resume.
        assertTrue(broadcasts.sendBroadcast(new Intent("registrationComplete")));
        controller.pause();
        assertTrue(logged("Chartboost", "onPause"));
        assertFalse(broadcasts.sendBroadcast(new Intent("registrationComplete")));
        controller.stop().start().resume();
        assertTrue(logged("Chartboost", "onStop") && logged("Chartboost", "onStart") && logged("Chartboost", "onResume"));
        assertTrue(broadcasts.sendBroadcast(new Intent("registrationComplete")));
        controller.pause().stop().destroy();
        assertTrue(logged("Chartboost", "onDestroy"));
        // A fresh activity replaces the destroyed one, so endGame still has an activity to pause,
        // stop and destroy.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void backKeyGoesToTheGameAndKeepsTheActivity() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(posted().contains("sdk_back_pressed"));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Only ACTION_DOWN posts the notification; the ACTION_UP of the same press adds none, so
        // the count stays at 1.
        assertEquals(1, Collections.frequency(posted(), "sdk_back_pressed"));
    }

    @Test
    public void onlyThePayRequestReachesTheGame() {
        // A request code other than 10001 is not forwarded to the game.
        activity.onActivityResult(10002, Activity.RESULT_OK, null);
        assertFalse(posted().toString().contains("sdk_activity_result"));
        activity.onActivityResult(10001, Activity.RESULT_OK, null);
        // RESULT_OK is -1, which is the value the JSON carries.
        assertTrue(posted().contains("sdk_activity_result {\"requestCode\":10001,\"resultCode\":-1}"));
    }

    @Test
    public void supportScreensBeginASessionThatEndsOnResume() {
        assertFalse(activity.isThirdPartyIntentShowing());
        // Opening a support screen marks a third-party screen as showing and begins a session;
        // pausing and resuming the activity ends that session and clears the mark.
        HelpshiftBridge.showFAQs();
        assertTrue(activity.isThirdPartyIntentShowing());
        assertTrue(posted().contains("helpshift_session_begin"));
        controller.pause().resume();
        assertTrue(posted().contains("helpshift_session_end"));
        assertFalse(activity.isThirdPartyIntentShowing());

        HelpshiftBridge.showFAQs("u1");
        HelpshiftBridge.showFAQs("Ann", "u1");
        HelpshiftBridge.showFAQSection("Ann", "u1", "s1");
        HelpshiftBridge.showConversation("Ann", "u1");
        assertTrue(logged("Helpshift", "show FAQ section s1") && logged("Helpshift", "show conversation"));
        // One begin from the first showFAQs call plus one from each of the four calls after it
        // makes 5.
        assertEquals(5, Collections.frequency(posted(), "helpshift_session_begin"));
    }

    @Test
    public void pushRegistrationNeedsPlayServicesThenStoresAndAnnouncesTheToken() throws Exception {
        AOMSDK.initWhenGameStarted();
        // Without the com.google.android.gms package installed, no registration service is
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        AOMSDK.initWhenGameStarted();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the started service, so the test builds it from the captured
        // intent and runs its command itself.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        // await keeps running the main looper for about five seconds at most, until the token
        // notification appears.
        assertTrue(await("gcm_token_received").endsWith(":GCM:000000000000\"}"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sentTokenToServer", false));
    }

    @Test
    public void appOpenByLinkReachesTheGame() throws Exception {
        // The activity from startGame is closed first, so only the activity launched by the link
        // is live.
        controller.pause().stop().destroy();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("war://open?campaign=winter"));
        controller = Robolectric.buildActivity(GameActivity.class, link).setup();
        // The link's query parameter reaches the game as a field of the attribution JSON.
        assertTrue(await("sdk_app_open_attribution").contains("\"campaign\":\"winter\""));
    }

    @Test
    public void deviceIdIsKeptPerInstallAndComesFromAndroidIdWhereUsable() {
        String id = Net.getDeviceUUID();
        assertEquals(id, Net.getDeviceUUID());
        assertEquals(Build.MODEL, Net.getModel());

        Context context = RuntimeEnvironment.getApplication();
        // Clearing the stored id makes obtain derive a new one instead of returning the kept
        // value.
        context.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String shared = DeviceUUID.obtain(context).getDeviceUUID();
        // For DeviceUUID's shared ANDROID_ID value, obtain falls back to a random UUID, so the
        // result differs from the name-based one.
        assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes()).toString(), shared);

        context.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
        // Any other non-empty ANDROID_ID gives the name-based UUID of its bytes, so the same
        // ANDROID_ID yields the same id again.
        assertEquals(UUID.nameUUIDFromBytes("1234abcd".getBytes()).toString(), DeviceUUID.obtain(context).getDeviceUUID());
    }
}
