/*
 * Handles the Okay button of the no-connection dialog that onDrawerItemClick shows for Wallpapers
 * when offline or without cached categories. With analytics enabled it logs an apply_wallpaper
 * event, reason no_connection, screen from getTag; then it dismisses the dialog.
 */
package com.lornetro.vibion;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

public final class NoConnectionDialogListener extends MaterialDialog.ButtonCallback {
    public final MainActivity activity;
    public NoConnectionDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onPositive(MaterialDialog materialDialog) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(materialDialog, "dialog");
        if (activity.getPreferences().isAnalyticsEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("apply_wallpaper", "no_connection");
            bundle.putString("screen", MainActivity.getTag(activity));
            Analytics.getInstance().forTarget(Analytics.Target.APP).logEvent("apply_wallpaper", bundle);
        }
        materialDialog.dismiss();
    }
}
