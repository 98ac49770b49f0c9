/*
 * One shared instance is created eagerly; recordException writes each throwable to the error log
 * with its stack trace, and the loaders and the wallpaper screen pass their caught failures to it.
 */
package app.crash;

import android.util.Log;

/**
 * Stand-in for the hosted crash-report service: logs each exception it receives under the tag
 * "CrashReporter".
 */
public final class CrashReporter {

    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("CrashReporter", "recorded", throwable);
    }
}
