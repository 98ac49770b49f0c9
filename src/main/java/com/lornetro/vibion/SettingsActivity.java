/*
 * Builds two switches in code and seeds each from the stored value. On every toggle it stages the
 * change in the shared Settings and commits it at once with save().
 */
package com.lornetro.vibion;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ThemeHelper;

import o2.ThemeUtils;

import y7.Settings;

/**
 * The user settings: dark theme and analytics, saved through y7.Settings as they change.
 */
public class SettingsActivity extends AppCompatActivity {

    public Switch darkTheme;
    public Switch analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to come before super.onCreate so the theme is set before any view exists; a
        // later theme change only shows once an activity is created again.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        Settings settings = Settings.getInstance();
        darkTheme = new Switch(this);
        darkTheme.setText("Dark theme");
        darkTheme.setChecked(ThemeUtils.getSelectedTheme(this) != 0);
        // The listeners are attached after setChecked, so seeding the switches never writes back
        // to the preferences.
        darkTheme.setOnCheckedChangeListener((button, checked) -> {
            settings.setTheme(checked ? 1 : 0);
            settings.save();
        });
        analytics = new Switch(this);
        analytics.setText("Send usage statistics");
        analytics.setChecked(settings.isAnalytics());
        analytics.setOnCheckedChangeListener((button, checked) -> {
            settings.setAnalytics(checked);
            settings.save();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(darkTheme);
        layout.addView(analytics);
        setContentView(layout);
    }
}
