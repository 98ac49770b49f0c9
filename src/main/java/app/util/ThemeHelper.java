/*
 * Does two separate jobs. applyTheme picks a light or dark AppCompat theme from
 * ThemeUtils.getSelectedTheme, and it has to run before super.onCreate, as SettingsActivity does,
 * so that views are made with that theme. getChangelogState compares the installed version code
 * with the last stored one to spot the first launch of a version.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lornetro.vibion.R;

import o2.ThemeUtils;

/**
 * Sets an activity's theme before its views are made, and tells when a version starts for the
 * first time.
 */
public final class ThemeHelper {

    private static final String KEY_CHANGELOG = "changelog_version";

    /** The pack's theme type, 0 light, 1 dark: what a user who chose no theme gets. */
    private static int themeType;

    public static void setThemeType(Activity activity, int type) {
        // The value is held only in memory, so after a process restart it is back to 0, light,
        // until it is set again.
        themeType = type;
    }

    public static int getThemeType() {
        return themeType;
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(ThemeUtils.getSelectedTheme(activity) == 0 ? R.style.Theme_AppCompat_Light_NoActionBar : R.style.Theme_AppCompat_NoActionBar);
    }

    /**
     * Returns 0 the first time it is asked for this version code and stores it; after that the
     * version code.
     */
    public static int getChangelogState(Context context, SharedPreferences prefs) {
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, 1 is compared and stored instead of the real version code.
            version = 1;
        }
        // Example: with 0 stored and version 12, the call stores 12 and returns 0; the next call
        // finds 12 and returns 12.
        if (prefs.getInt(KEY_CHANGELOG, 0) == version) {
            return version;
        }
        prefs.edit().putInt(KEY_CHANGELOG, version).apply();
        return 0;
    }
}
