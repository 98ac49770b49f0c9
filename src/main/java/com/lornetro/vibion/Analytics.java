/*
 * One shared instance is created eagerly. forTarget returns that same instance whatever the
 * target, so calls chain, and logEvent writes the event name and the bundle to the info log.
 */
package com.lornetro.vibion;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the hosted analytics service: logs each event it receives under the tag
 * "Analytics".
 */
public final class Analytics {

    public enum Target { APP }

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public Analytics forTarget(Target target) {
        return this;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", name + " " + params);
    }
}
