/*
 * Base for the Robolectric tests. It instruments the billing helper package so that the shadows in
 * Store can replace its methods. Subclasses get helpers that launch activities, drain the main
 * looper, and read or write the "is_ads" flag in the "SDK" preferences. Other helpers read saved
 * settings and inspect started activities, sent broadcasts and log lines.
 */
package com.DalleDor.LockScreenRotation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.DalleDor.LockScreenRotation.util.MyPreferenceHelper;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app, the main looper, the "SDK" preferences, started activities and the log. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.DalleDor.LockScreenRotation.subapp.helper")
public abstract class AppTestCase {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected static void idle() {
        // Runs every task queued on the paused main looper, so callbacks posted by the app or by a
        // shadow have happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume; the idle after it lets work
        // posted during those steps finish.
        T launched = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return launched;
    }

    protected int isAds() {
        return app.getSharedPreferences("SDK", Context.MODE_PRIVATE).getInt("is_ads", 0);
    }

    protected void setIsAds(int value) {
        // commit writes synchronously, so an activity launched right after reads the new value.
        app.getSharedPreferences("SDK", Context.MODE_PRIVATE).edit().putInt("is_ads", value).commit();
    }

    protected String saved(String key) {
        return MyPreferenceHelper.INSTANCE.getString(key, app);
    }

    /** The class name of the next activity the app started, or null. */
    protected String nextStarted() {
        // Each call takes one intent off the started-activities queue, so two calls in a row
        // return two different starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Throws if nothing has been broadcast yet.
        return sent.get(sent.size() - 1);
    }

    protected static boolean logged(String tag, String message) {
        // A prefix match, so callers can ignore whatever the log line carries after the event
        // name.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
    }
}
