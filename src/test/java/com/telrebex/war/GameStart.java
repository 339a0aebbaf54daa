package com.telrebex.war;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, as the Android host, runs GameActivity on a device with Google Play
 * services, and this class plays the native game's part. Each line of standard input is a call of
 * a public static bridge, as the game makes it through JNI, e.g. "Net.connect 127.0.0.1 9933";
 * the last parameter takes the rest of the line. Every notification the code posts to the game is
 * printed as its Native log line. At the end of input the activity is paused, stopped and
 * destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private static final String[] PACKAGES = {
            "com.rentatix.common.", "com.rentatix.common.input.", "com.rentatix.common.sdk.", "com.telrebex.war."};

    private int printed = 0;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves threads running that would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line);
                call(line);
                settle();
            }
        }
        controller.pause().stop().destroy();
        settle();
    }

    private static void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String head = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1);
        int words = rest.trim().isEmpty() ? 0 : rest.trim().split("\\s+").length;
        String name = head.substring(head.lastIndexOf('.') + 1);
        Method bridge = null;
        for (Method method : find(head.substring(0, head.lastIndexOf('.'))).getMethods()) {
            int count = method.getParameterCount();
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && count <= words
                    && takesWords(method) && (bridge == null || count > bridge.getParameterCount())) {
                bridge = method;
            }
        }
        if (bridge == null) {
            System.out.println("! no bridge " + head + " for " + words + " words");
            return;
        }
        Class<?>[] types = bridge.getParameterTypes();
        String[] parts = types.length == 0 ? new String[0] : rest.split(" ", types.length);
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = types[i] == int.class ? (Object) Integer.parseInt(parts[i].trim()) : parts[i];
        }
        try {
            Object result = bridge.invoke(null, values);
            if (bridge.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
        } catch (InvocationTargetException e) {
            System.out.println("! " + e.getCause());
        }
    }

    private static boolean takesWords(Method method) {
        for (Class<?> type : method.getParameterTypes()) {
            if (type != String.class && type != int.class) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> find(String simpleName) throws ClassNotFoundException {
        for (String prefix : PACKAGES) {
            try {
                return Class.forName(prefix + simpleName);
            } catch (ClassNotFoundException ignore) {
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    /**
     * Lets the client's and the services' threads answer, runs what they posted to the main
     * thread, starts the services that were asked for, as the host would, then prints the new
     * notifications.
     */
    private void settle() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            for (Intent intent = shadowOf(application).getNextStartedService(); intent != null;
                    intent = shadowOf(application).getNextStartedService()) {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Native");
        for (; printed < items.size(); printed++) {
            System.out.println("Native: " + items.get(printed).msg);
        }
    }
}
