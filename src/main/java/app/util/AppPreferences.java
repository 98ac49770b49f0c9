/*
 * Wraps one private SharedPreferences file. Every getter reads the file directly, and every setter
 * writes through apply(), so a change can be read back at once even though it reaches disk later.
 * Settings in y7 opens the same file by NAME and writes KEY_THEME and KEY_ANALYTICS itself; this
 * class only reads analytics and never touches the theme.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state: sign-in, review timer and the user settings that y7.Settings writes.
 */
public class AppPreferences {

    public static final String NAME = "vibion_prefs";
    public static final String KEY_THEME = "theme";
    public static final String KEY_ANALYTICS = "analytics";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_REGISTERED = "registered";
    private static final String KEY_REVIEW_TIMER = "review_timer";
    private static final String KEY_REVIEW_TRACK = "review_timer_track";

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored email is the user id sent with purchases. */
    public String getUserId() {
        // With no stored email this returns an empty string, not null.
        return prefs.getString(KEY_EMAIL, "");
    }

    public void setEmail(String email) {
        prefs.edit().putString(KEY_EMAIL, email).apply();
    }

    public boolean isRegistered() {
        return prefs.getBoolean(KEY_REGISTERED, false);
    }

    public void setRegistered(boolean registered) {
        prefs.edit().putBoolean(KEY_REGISTERED, registered).apply();
    }

    public long getReviewTimer() {
        return prefs.getLong(KEY_REVIEW_TIMER, 0L);
    }

    public void setReviewTimer(long millis) {
        prefs.edit().putLong(KEY_REVIEW_TIMER, millis).apply();
    }

    public long getReviewTimerTrack() {
        return prefs.getLong(KEY_REVIEW_TRACK, 0L);
    }

    public void setReviewTimerTrack(long millis) {
        prefs.edit().putLong(KEY_REVIEW_TRACK, millis).apply();
    }

    public boolean isAnalyticsEnabled() {
        // Defaults to true, so analytics count as on until Settings stores false; Settings.reset
        // removes the key, which brings back this default.
        return prefs.getBoolean(KEY_ANALYTICS, true);
    }
}
