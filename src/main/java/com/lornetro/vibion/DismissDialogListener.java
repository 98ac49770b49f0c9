package com.lornetro.vibion;

import d2.MaterialDialog;

/**
 * Button callback that only dismisses the dialog it belongs to.
 */
public final class DismissDialogListener extends MaterialDialog.ButtonCallback {
    @Override
    public void d(MaterialDialog materialDialog) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(materialDialog, "dialog");
        materialDialog.dismiss();
    }
}
