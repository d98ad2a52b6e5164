/*
 * A small dialog that shows one line of text in the shared Dialog style.
 */
package com.privavo.tsfsend.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.privavo.tsfsend.R;

/**
 * 显示一行提示文字的小对话框
 */
public class ToastDialog extends Dialog {

    /**
     * Sets up content only; the caller still calls show() and dismisses the dialog.
     */
    public ToastDialog(Context context, String text) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_toast);
        ((TextView) findViewById(R.id.dialog_toast_text)).setText(text);
    }
}
