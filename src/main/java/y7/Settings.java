/*
 * A lazily created singleton that stages edits in one pending editor. The getters read the stored
 * file, so a set call stays invisible to getTheme and isAnalytics until save() commits it.
 */
package y7;

import android.content.SharedPreferences;

import app.util.AppPreferences;

import com.lornetro.vibion.ThemeApp;

/**
 * The user settings (theme, analytics). Changes are held until save() writes them to the
 * preferences that the rest of the app reads.
 */
public final class Settings {

    private static Settings instance;
    private SharedPreferences.Editor pending;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Opens the same file as AppPreferences; mode 0 is MODE_PRIVATE.
        return ThemeApp.getInstance().getSharedPreferences(AppPreferences.NAME, 0);
    }

    private SharedPreferences.Editor editor() {
        if (pending == null) {
            // One editor collects every set and reset call until the next save.
            pending = prefs().edit();
        }
        return pending;
    }

    /** The chosen theme, 0 light, 1 dark; -1 follows the pack's theme type. */
    public int getTheme() {
        return prefs().getInt(AppPreferences.KEY_THEME, -1);
    }

    public void setTheme(int theme) {
        editor().putInt(AppPreferences.KEY_THEME, theme);
    }

    public boolean isAnalytics() {
        return ThemeApp.getInstance().getPreferences().isAnalyticsEnabled();
    }

    public void setAnalytics(boolean enabled) {
        editor().putBoolean(AppPreferences.KEY_ANALYTICS, enabled);
    }

    /** Back to the defaults: the pack's theme, analytics on. */
    public void reset() {
        // This is only staged; after save, getTheme returns -1 and analytics read as enabled
        // again.
        editor().remove(AppPreferences.KEY_THEME).remove(AppPreferences.KEY_ANALYTICS);
    }

    public void save() {
        editor().commit();
        // Dropping the editor makes the next change start a fresh one.
        pending = null;
    }
}
