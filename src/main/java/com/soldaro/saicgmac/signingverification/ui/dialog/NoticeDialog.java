/*
 * Views are looked up and the button wired once, in onCreate on the first show. Pressing the
 * button calls the listener with this dialog and the button, then dismisses it. setCancelableFlag
 * forwards to setCancelable so it can sit in the same chain as the text setters.
 */
package com.soldaro.saicgmac.signingverification.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;

/**
 * Single-button notice dialog whose setters return this for chaining. Title and hint reach the
 * views in onStart, so each show() displays the latest text.
 */
public class NoticeDialog extends Dialog {

    private String hintText;
    private String titleText;
    private TextView titleView;
    private TextView hintView;
    private TextView confirmButton;

    private OnNoticeActionListener actionListener;

    private NoticeDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
    }

    public static NoticeDialog create(Context context) {
        return new NoticeDialog(context);
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.bt_dialog_confirm);
        hintView = (TextView) findViewById(R.id.txt_dialog_hint);
        titleView = (TextView) findViewById(R.id.txt_dialog_title);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the button does nothing and the dialog stays open.
                if (actionListener != null) {
                    // The listener runs before dismiss(), so the dialog is still showing while it
                    // runs.
                    actionListener.onAction(NoticeDialog.this, confirmButton);
                    dismiss();
                }
            }
        });
    }

    public NoticeDialog setOnActionListener(OnNoticeActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    public NoticeDialog setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public NoticeDialog setCancelableFlag(boolean flag) {
        // With false, neither the back key nor a touch outside cancels the dialog.
        this.setCancelable(flag);
        return this;
    }

    public NoticeDialog setHintText(String text) {
        this.hintText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common_notice);

        Window win = getWindow();
        if (win != null) {
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so the views are already found here. Text that
        // CheckUtil.isBlank rejects is shown as empty.
        titleView.setText(CheckUtil.isBlank(titleText) ? "" : titleText);
        hintView.setText(CheckUtil.isBlank(hintText) ? "" : hintText);
    }

    public interface OnNoticeActionListener {
        void onAction(NoticeDialog dialog, View confirmButton);
    }

}
