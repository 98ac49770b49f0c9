/*
 * Resolves the stored theme choice and falls back to ThemeHelper's pack theme type when no choice
 * is stored.
 */
package o2;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.lornetro.vibion.R;

import app.util.ThemeHelper;

import y7.Settings;

/**
 * Reads the theme the user chose in the settings.
 */
public final class ThemeUtils {

    /** 0 light, any other value dark: the user's choice, else the pack's theme type. */
    public static int getSelectedTheme(Context context) {
        int theme = Settings.getInstance().getTheme();
        // Example: with nothing stored, Settings gives -1, so the pack type is used, which is 0
        // until ThemeHelper.setThemeType runs.
        return theme < 0 ? ThemeHelper.getThemeType() : theme;
    }

    /** The changelog web view follows the app theme. */
    public static int getWebViewTheme(Context context) {
        return getSelectedTheme(context);
    }

    /** Recreates the activity when the selected theme differs from its own. */
    public static void applyTheme(Activity activity) {
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // Recreates only on a mismatch: choice 0, light, on an activity whose isLightTheme is
        // false gives true != false.
        if ((getSelectedTheme(activity) == 0) != (light.data != 0)) {
            activity.recreate();
        }
    }
}
