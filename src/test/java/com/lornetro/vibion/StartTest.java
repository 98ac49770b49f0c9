/*
 * Checks a first start from the launcher. The toolbar must show the app name, the drawer must have
 * its header and ten items, Home must fill content_frame, and the changelog dialog must be
 * showing. Analytics is stored as off in AppPreferences before launch, and y7.Settings must report
 * it as on afterward.
 */
package com.lornetro.vibion;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppPreferences;
import j2.HomeFragment;
import y7.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppHarness {

    @Test
    public void launcherStartShowsHomeDrawerAndFirstStartChangelog() {
        // Written as off before the launch, so analytics reading true afterward can only come from
        // the launch itself.
        app().getSharedPreferences(AppPreferences.NAME, Context.MODE_PRIVATE).edit().putBoolean(AppPreferences.KEY_ANALYTICS, false).commit();
        MainActivity activity = launch();
        assertEquals(app().getString(R.string.app_name), title());
        assertNotNull(activity.getResult().getHeader());
        assertEquals(10, activity.getResult().getDrawerItems().size());
        assertTrue(content(activity) instanceof HomeFragment);
        MaterialDialog changelog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Changelog", changelog.getTitleView().getText().toString());
        assertTrue(changelog.isShowing());
        assertTrue("first start resets the settings", Settings.getInstance().isAnalytics());
    }
}
