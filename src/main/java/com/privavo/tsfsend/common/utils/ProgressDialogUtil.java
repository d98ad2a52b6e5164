/*
 * Keeps at most one loading dialog and ties it to the context that opened it. A second show from
 * the same context while the dialog is up does nothing. Any other context replaces it. Only the
 * owning context can close it.
 */
package com.privavo.tsfsend.common.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载框：同一时间只有一个，属于打开它的界面
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;
    private static Context owner;

    public static void showLoading(Context context) {
        if (dialog != null && owner == context && dialog.isShowing()) {
            return;
        }
        // Closes the earlier owner's dialog first, so a new one never stacks on an old one.
        dismiss(owner);
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.show();
        owner = context;
    }

    public static void dismiss(Context context) {
        // A call from a context that is not the owner is ignored, so one screen cannot close
        // another screen's loading dialog.
        if (dialog != null && owner == context) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            owner = null;
        }
    }
}
