/*
 * A confirm dialog with a title, a message and two buttons, built from its own layout and style in
 * the constructor. The setters return this so calls can be chained before show(). setDialogClick
 * sets the button texts and both click handlers at once. Each handler gets the dialog itself,
 * because nothing here dismisses it; the callback decides whether to close it.
 */
package com.privavo.tsfsend.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privavo.tsfsend.R;

/**
 * 通用确认对话框：标题、内容、确定和取消按钮
 */
public class DialogCommon extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvOk;
    private TextView tvCancel;

    public DialogCommon(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_common);
        tvTitle = (TextView) findViewById(R.id.dialog_common_title);
        tvMessage = (TextView) findViewById(R.id.dialog_common_message);
        tvOk = (TextView) findViewById(R.id.dialog_common_ok);
        tvCancel = (TextView) findViewById(R.id.dialog_common_cancel);
    }

    /**
     * This String overload fills the layout's title view; passing a CharSequence instead calls
     * Dialog's own setTitle, which sets the window title.
     */
    public DialogCommon setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public DialogCommon setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * 按钮文字和点击回调，对话框由回调自己关闭
     */
    public DialogCommon setDialogClick(String ok, String cancel, final DialogClick dialogClick) {
        // Until this is called the buttons show the layout's default text and do nothing when
        // tapped.
        tvOk.setText(ok);
        tvCancel.setText(cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed in so the callback can dismiss it or keep it open.
                dialogClick.okClick(DialogCommon.this);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClick.cancelClick(DialogCommon.this);
            }
        });
        return this;
    }

    public interface DialogClick {
        void okClick(DialogCommon dialog);

        void cancelClick(DialogCommon dialog);
    }
}
