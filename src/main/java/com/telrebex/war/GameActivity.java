/*
 * Android activity that hosts a Cocos2d-x game and bridges it to the AOMSDK layer. onCreate
 * publishes the activity as a static instance, then initializes Jni, AOMSDK and InputHelper, each
 * in its own try block so that an Exception in one step does not stop the next. Lifecycle
 * callbacks, activity results, the third-party-intent check and back presses are forwarded to
 * AOMSDK.
 */
package com.telrebex.war;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentatix.common.Jni;
import com.rentatix.common.input.InputHelper;
import com.rentatix.common.sdk.AOMSDK;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

import sfs2x.client.SmartFox;

public class GameActivity extends Cocos2dxActivity {

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    public static final String UI_KEYBOARD_DID_SHOW = "ui_keyboard_did_show";
    public static final String UI_KEYBOARD_DID_HIDE = "ui_keyboard_did_hide";
    public static int rootInvisibleHeight = 0;
    /**
     * Assigned in onCreate; getInstance returns null before the first onCreate.
     */
    private static GameActivity instance = null;

    private enum Status {DISCONNECTED, CONNECTED, CONNECTING, CONNECTION_ERROR, CONNECTION_LOST, LOGGED, IN_A_ROOM}

    SmartFox sfsClient;
    Status currentStatus = null;

    private static final boolean VERBOSE_MODE = true;
    private static final boolean DEBUG_SFS = true;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final SimpleDateFormat logDateFormatter = new SimpleDateFormat("h:mm:ss", Locale.US);

    private static final int COLOR_GREEN = Color.parseColor("#99FF99");
    private static final int COLOR_BLUE = Color.parseColor("#99CCFF");
    private static final int COLOR_GRAY = Color.parseColor("#cccccc");
    private static final int COLOR_RED = Color.parseColor("#FF0000");
    private static final int COLOR_ORANGE = Color.parseColor("#f4aa0b");

    public static GameActivity getInstance() {
        return instance;
    }

    /**
     * Returns the first child of the content frame, the root of the inflated layout, or null if
     * the frame has no child yet.
     */
    private static View getRootView(final Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * mFrameLayout is inherited from Cocos2dxActivity.
     */
    public FrameLayout getRootFrameLayout() {
        return mFrameLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate, so code run inside super.onCreate that calls getInstance
        // sees null or an older activity.
        instance = this;

        // set properties
        System.setProperty("java.net.preferIPv6Addresses", "false");

        try {
            Jni.init(this);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }

        try {
            // App-level init runs before game-level init; a failure in the first skips the second.
            AOMSDK.initWhenAppStarts(this);
            AOMSDK.initWhenGameStarts(this);
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        
        
        /*
         * Init Input Helper
         */

        try {
            // Only Exception is caught here, so an Error still escapes onCreate.
            InputHelper.init(this, getRootView(this));
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");

        try {
            // The SDK is torn down before the superclass destroys the activity.
            AOMSDK.destroy();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }

        // destroy
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Request 10001 goes only to AOMSDK.handleActivityResult; super and the callback manager
        // never see it.
        if (requestCode == 10001) {
            Log.i(TAG, "return from google pay");
            AOMSDK.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            AOMSDK.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK is notified after super on start and resume, and before super on stop and pause.
        AOMSDK.onStart(this);
    }

    @Override
    protected void onStop() {
        AOMSDK.onStop(this);
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

        AOMSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        AOMSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected boolean isThirdPartyIntentShowing() {
        return AOMSDK.isThirdPartyIntentShowing();
    }

    /**
     * Handle back press
     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of BACK is consumed here; its ACTION_UP and all other keys fall through
        // to super.dispatchKeyEvent.
        boolean ret = false;
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    onBackPressed();
                    ret = true;
                    break;

            }
        }
        if (ret == false) {
            ret = super.dispatchKeyEvent(event);

        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish by default and back
        // behavior rests entirely on AOMSDK.
        AOMSDK.onBackPressed();
    }
}
