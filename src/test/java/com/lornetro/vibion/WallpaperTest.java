/*
 * Tests the wallpaper screens reached through drawer id 300 and through the SET_WALLPAPER intent.
 * Tests move between WallpaperFragment, a fullscreen fragment tagged wallpaperfull, and
 * RetryFragment. Fullscreen and picker mode are read from the static flags in WallpaperState,
 * which AppHarness clears after each test. Offline cases remove the active network through
 * Robolectric's ConnectivityManager shadow. Categories come from DataCache once the loader thread
 * has filled it.
 */
package com.lornetro.vibion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import j2.WallpaperFragment;
import p2.WallpaperState;
import q2.DataCache;
import q2.RetryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperTest extends AppHarness {

    static final String SET_WALLPAPER = "android.intent.action.SET_WALLPAPER";

    private static void offline() {
        // A null active network makes the device look offline to code that checks the active
        // network info.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the first wallpaper of the list on screen. */
    private static void tapFirstWallpaper(MainActivity activity) {
        ((ViewGroup) ((ViewGroup) content(activity).getView()).getChildAt(0)).getChildAt(0).performClick();
        // Treats child 0 of the fragment's root as the list and its child 0 as the first
        // wallpaper; idle runs the screen change the click posts.
        idle();
    }

    @Test
    public void wallpapersShowTheFirstCategory() throws Exception {
        awaitLoader();
        MainActivity activity = launch();
        tap(activity, 300);
        assertTrue(content(activity) instanceof WallpaperFragment);
        // The fragment's WallpaperFrag_data argument must be the first cached category's data.
        assertEquals(DataCache.getCategories().get(0).data, content(activity).getArguments().getSerializable("WallpaperFrag_data"));
        assertEquals("Wallpapers", title());
    }

    @Test
    public void offlineWallpapersShowTheDialogWhoseOkayLogsAndDismisses() {
        MainActivity activity = launch();
        offline();
        tap(activity, 300);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.noconnection), dialog.getTitleView().getText().toString());
        // The positive button logs an apply_wallpaper analytics event and dismisses; index 0
        // expects that event to be the first Analytics log of the test.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("apply_wallpaper"));
    }

    @Test
    public void fullScreenWallpaperAndBackRestoreTheBars() throws Exception {
        awaitLoader();
        MainActivity activity = launch();
        tap(activity, 300);
        tapFirstWallpaper(activity);
        assertTrue(WallpaperState.isFullscreen());
        // The fullscreen screen is identified by its fragment tag, not its class.
        assertEquals("wallpaperfull", content(activity).getTag());
        // Back from fullscreen clears the flag, returns to the list and restores the toolbar,
        // navigation bar and status bar colours; the title there is Wallpaper, not Wallpapers.
        activity.onBackPressed();
        idle();
        assertFalse(WallpaperState.isFullscreen());
        assertTrue(content(activity) instanceof WallpaperFragment);
        assertEquals("Wallpaper", title());
        assertEquals(300L, activity.getResult().getCurrentSelection());
        assertEquals(activity.getColor(R.color.actionbar_bg), ((ColorDrawable) MainActivity.toolbar.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.navbar_bg), activity.getWindow().getNavigationBarColor());
        assertEquals(activity.getColor(R.color.statusbar_bg),
                ((ColorDrawable) activity.getResult().getDrawerLayout().getStatusBarBackgroundDrawable()).getColor());
    }

    @Test
    public void drawerItemFromFullScreenLeavesItFirst() throws Exception {
        awaitLoader();
        MainActivity activity = launch();
        tap(activity, 300);
        tapFirstWallpaper(activity);
        // A drawer tap while fullscreen must leave fullscreen before showing Apply, so the
        // navigation bar colour is restored too.
        tap(activity, 200);
        assertFalse(WallpaperState.isFullscreen());
        assertEquals("LauncherFrag", content(activity).getTag());
        assertEquals(activity.getColor(R.color.navbar_bg), activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void systemPickerSetsTheTappedWallpaperAndReturns() throws Exception {
        awaitLoader();
        MainActivity activity = launch(new Intent(SET_WALLPAPER));
        assertTrue(WallpaperState.isPickerMode());
        tapFirstWallpaper(activity);
        // In picker mode a tap sets the system wallpaper bitmap through WallpaperManager, returns
        // RESULT_OK and finishes.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemPickerRetriesUntilCategoriesAreCachedAndEndsWithTheNextIntent() throws Exception {
        awaitLoader();
        // With categories nulled, the picker launch can only show RetryFragment.
        Object cached = swap(DataCache.class, "categories", null);
        MainActivity activity = launch(new Intent(SET_WALLPAPER));
        assertTrue(content(activity) instanceof RetryFragment);
        swap(DataCache.class, "categories", cached);
        // Child 1 of the retry screen's root is the retry button; clicking it after the categories
        // are back opens the wallpaper list.
        View retry = ((ViewGroup) content(activity).getView()).getChildAt(1);
        ((Button) retry).performClick();
        idle();
        assertTrue(content(activity) instanceof WallpaperFragment);
        // A new intent that is not a picker intent ends picker mode.
        activity.onNewIntent(new Intent(Intent.ACTION_MAIN));
        assertFalse(WallpaperState.isPickerMode());
    }

    @Test
    public void systemPickerOfflineShowsTheDialog() {
        offline();
        // Offline, the picker launch shows the no-connection message and does not enter picker
        // mode.
        MainActivity activity = launch(new Intent(SET_WALLPAPER));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.noconnection_msg), dialog.getContentView().getText().toString());
        assertFalse(WallpaperState.isPickerMode());
    }
}
