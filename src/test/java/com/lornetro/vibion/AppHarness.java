/*
 * Gives every Robolectric test class a shared set of static helpers around MainActivity. A local
 * PHP server is started once per JVM, and its URL is published through the vibion.base_url system
 * property. Tests call launch, tap drawer ids, and then read back content and title. idle, await
 * and settle push the main looper and clock forward, because queued work only runs when a test
 * advances it. The After hook resets the static picker and fullscreen flags, so one test's mode
 * never carries over into the next test.
 */
package com.lornetro.vibion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import l2.IconCache;
import p2.WallpaperState;
import server.PhpServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in once and launches MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Static so it survives across test classes in the same JVM; together with the null check in
     * startServer, the server starts only once.
     */
    static PhpServer php;

    @BeforeClass
    public static void startServer() throws Exception {
        // BeforeClass runs for every subclass, so without this check each test class would start
        // another server and overwrite the property.
        if (php == null) {
            php = PhpServer.start();
            // Set before any test in the class launches an activity, so code reading
            // vibion.base_url during a launch sees this server's URL.
            System.setProperty("vibion.base_url", php.baseUrl());
        }
    }

    @After
    public void clearModes() {
        // These flags are static, and picker launches set them; a later test that launches
        // normally would otherwise start in picker or fullscreen mode.
        WallpaperState.setFullscreen(false);
        WallpaperState.setPickerMode(false);
        IconCache.setIconPickerMode(false);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches as a user who has seen the drawer already, so it starts closed. */
    static MainActivity launch(Intent intent) {
        // commit writes synchronously, so the flag is in place before setup() runs the activity's
        // lifecycle.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("navigation_drawer_learned", true).commit();
        // setup() drives the activity through create, start and resume; the idle() after it runs
        // work posted during those callbacks, such as fragment transactions.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity launch() {
        // Uses the app's own launcher intent, so the activity sees the same action and category as
        // a home-screen start.
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's background load of the icon list and the wallpaper categories. */
    static void awaitLoader() throws InterruptedException {
        // Finds the loader thread by name among all live threads; if it has already finished,
        // nothing is joined and the call returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(ThemeApp.LOADER)) {
                thread.join();
            }
        }
    }

    /** Sets a static field, returning what it held: to unload the icon list or the categories. */
    static Object swap(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on owner itself, and get(null)/set(null, ...)
        // work only for static fields.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object held = field.get(null);
        field.set(null, value);
        return held;
    }

    /** A tap on a drawer item. */
    static void tap(MainActivity activity, long id) {
        // The second argument makes the drawer fire its click listener as a real tap would; idle
        // then runs what the listener posted.
        activity.getResult().setSelection(id, true);
        idle();
    }

    /** Runs the main looper until the condition holds, or fails after 5 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 s. Each round sleeps so other threads such as
        // server calls can progress, then idles the looper so their posted results run.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checks once more, so a condition that became true on the last idle still passes.
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the drawer's slide finish: Robolectric draws no frames by itself. */
    static void settle(MainActivity activity) {
        // An off-screen 480x800 canvas; drawing the decor view into it each step is what advances
        // the drawer's animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            // 30 steps of 20 ms move the looper clock 600 ms in total.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Whether the crash-report stand-in got an error whose text holds this. */
    static boolean recorded(String text) {
        // Only logs under the CrashReporter tag count, and the match is against the logged
        // throwable's text, not the message.
        return ShadowLog.getLogsForTag("CrashReporter").stream().anyMatch(log -> String.valueOf(log.throwable).contains(text));
    }

    static Fragment content(MainActivity activity) {
        // Null when no fragment sits in content_frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String title() {
        // Reads the static toolbar, so the title comes from whichever MainActivity set it last.
        return String.valueOf(MainActivity.toolbar.getTitle());
    }
}
