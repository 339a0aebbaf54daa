package com.telrebex.war;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentatix.common.Net;
import com.rentatix.common.input.InputHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts GameActivity as the host does, and reads what the game is told from the Native log lines.
 * The project's state is static, so each test leaves the session, the input bar and the activity
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void endGame() {
        Net.disconnect();
        InputHelper.closeEditText();
        controller.pause().stop().destroy();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The notifications posted so far, each as "key" or "key json".
     */
    protected static List<String> posted() {
        List<String> keys = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Native")) {
            keys.add(item.msg.replaceFirst("^\\w*otification msg ", "").replace(" json ", " "));
        }
        return keys;
    }

    /**
     * Waits for the notification that starts with the key, running the main looper meanwhile.
     */
    protected static String await(String key) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            for (String notification : posted()) {
                if (notification.equals(key) || notification.startsWith(key + " ")) {
                    return notification;
                }
            }
            Thread.sleep(20);
        }
        fail("no " + key + " in " + posted());
        return null;
    }
}
