/*
 * Drives MainActivity through its navigation drawer by item id, then checks three things: which
 * fragment lands in content_frame, the toolbar title, and the drawer's open state. Each test
 * launches through AppHarness, taps ids with tap(), and asserts on content() and title(). Tests
 * that need the icon list first wait for the loader thread. It also covers the changelog dialog
 * and the settings screen's effect on theme and analytics. The FAQ link, back handling, and the
 * state kept across recreation are covered as well.
 */
package com.lornetro.vibion;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import j2.HomeFragment;
import j2.IconRequestFragment;
import j2.IconsFragment;
import j2.LauncherFragment;
import j2.PremiumRequestFragment;
import l2.IconDatabase;
import o2.ThemeUtils;
import q2.LoadingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppHarness {

    @Test
    public void drawerItemsOpenTheirScreensWithTitles() throws Exception {
        awaitLoader();
        MainActivity activity = launch();
        // Each row is drawer id, expected fragment class and expected title; Home comes last, so
        // the loop also checks going back to Home from another screen.
        Object[][] screens = {{200L, LauncherFragment.class, "Apply"}, {400L, IconsFragment.class, "Icons"},
                {600L, IconRequestFragment.class, "Request"}, {605L, PremiumRequestFragment.class, "Premium request"},
                {100L, HomeFragment.class, "Home"}};
        for (Object[] screen : screens) {
            tap(activity, (Long) screen[0]);
            assertEquals(screen[1], content(activity).getClass());
            assertEquals(screen[2], title());
        }
    }

    @Test
    public void iconsWaitForTheIconListWhileItLoads() throws Exception {
        awaitLoader();
        MainActivity activity = launch();
        // Nulling IconDatabase.names makes the list look unloaded, so tapping Icons must show
        // LoadingFragment; the old value is kept so it can be put back.
        Object loaded = swap(IconDatabase.class, "names", null);
        tap(activity, 400);
        assertTrue(content(activity) instanceof LoadingFragment);
        swap(IconDatabase.class, "names", loaded);
        // Moving the clock 2 s runs any delayed main-looper work, after which the icons screen
        // must have replaced the loading screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(content(activity) instanceof IconsFragment);
        assertEquals("Icons", title());
    }

    @Test
    public void reselectingAnItemBelow500OtherThanIconsOnlyClosesTheDrawer() throws Exception {
        awaitLoader();
        MainActivity activity = launch();
        tap(activity, 200);
        Fragment apply = content(activity);
        // The drawer is opened and settled first, so the second tap on 200 can be seen to close
        // it.
        activity.getResult().openDrawer();
        settle(activity);
        tap(activity, 200);
        settle(activity);
        // The same instance means the fragment was not replaced.
        assertSame(apply, content(activity));
        assertFalse(activity.getResult().isDrawerOpen());
        tap(activity, 400);
        Fragment icons = content(activity);
        // Icons behaves differently: tapping 400 again builds a new fragment.
        tap(activity, 400);
        assertNotSame(icons, content(activity));
    }

    @Test
    public void changelogShowsTheAssetOfTheWebViewTheme() {
        MainActivity activity = launch();
        tap(activity, 601);
        assertEquals("file:///android_asset/changelog_light.html", changelogUrl());
        // Theme 1 is saved through y7.Settings; the next changelog must then load the dark asset
        // instead of the light one.
        y7.Settings.getInstance().setTheme(1);
        y7.Settings.getInstance().save();
        tap(activity, 601);
        assertEquals("file:///android_asset/changelog_dark.html", changelogUrl());
    }

    private static String changelogUrl() {
        // Takes the latest dialog's WebView and reads the last URL loaded into it through
        // Robolectric's WebView shadow.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return shadowOf((WebView) dialog.getCustomView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void changelogShowsByItselfOnlyOnTheFirstStartOfAVersion() {
        launch();
        // Clears the recorded dialogs, so any dialog seen after the second launch can only come
        // from that launch.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsChangesAreWhatTheAppReads() {
        // Built with a controller rather than launch(), so the test can later pause and resume
        // this same activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = main.get();
        tap(activity, 500);
        // Id 500 starts SettingsActivity as a separate activity instead of swapping a fragment.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        screen.get().darkTheme.setChecked(true);
        // recreate() rebuilds the settings screen, and from here on the switches of the new
        // instance are the ones used.
        SettingsActivity settings = screen.recreate().get(); // a rotation makes it again, now dark
        settings.analytics.setChecked(false);
        assertEquals(1, ThemeUtils.getSelectedTheme(activity));
        assertEquals(Theme.DARK, activity.getDialogTheme());
        assertFalse(ThemeApp.getInstance().getPreferences().isAnalyticsEnabled());
        // Pausing and resuming the first activity is what lets it react to the theme change; it
        // must then be replaced by a new MainActivity.instance.
        main.pause().resume();
        idle();
        assertNotSame("a changed theme recreates the activity", activity, MainActivity.instance);
        TypedValue light = new TypedValue();
        // isLightTheme resolving to 0 means the new activity's theme is dark.
        MainActivity.instance.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
    }

    @Test
    public void faqOpensTheBrowserOrTellsThereIsNone() {
        MainActivity activity = launch();
        tap(activity, 602);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.app_faq)), view.getData());
        // checkActivities(true) makes startActivity throw when no activity handles the intent, as
        // here, so the second tap takes the no-browser path.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(activity, 602);
        assertEquals(activity.getString(R.string.snackbar_browser_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenLeaves() {
        MainActivity activity = launch();
        tap(activity, 200);
        activity.getResult().openDrawer();
        settle(activity);
        // The first back only closes the open drawer and keeps the Apply screen.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.getResult().isDrawerOpen());
        assertTrue(content(activity) instanceof LauncherFragment);
        // The second back returns to Home without finishing; only the third back finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof HomeFragment);
        assertEquals("Home", title());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsSelectionNodeAndScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        tap(controller.get(), 200);
        // recreate() runs the save-and-restore path; the selected id, the drawer selection, node
        // and the Apply screen must all come back.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        assertEquals(200L, activity.selectedItemId);
        assertEquals(200L, activity.getResult().getCurrentSelection());
        assertNotNull(activity.node);
        assertTrue(content(activity) instanceof LauncherFragment);
    }
}
