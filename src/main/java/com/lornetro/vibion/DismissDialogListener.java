/*
 * Closes the MaterialDialog when its positive button is pressed; handleIntent attaches it to the
 * icon preview dialog's Close button.
 */
package com.lornetro.vibion;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissDialogListener extends MaterialDialog.ButtonCallback {
    @Override
    public void onPositive(MaterialDialog materialDialog) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(materialDialog, "dialog");
        materialDialog.dismiss();
    }
}
