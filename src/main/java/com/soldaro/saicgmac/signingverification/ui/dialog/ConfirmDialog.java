/*
 * Two-button confirmation dialog made through create(). The title and hint strings are copied into
 * the views once, in onCreate, which runs on the first show(). The setters therefore take effect
 * only when called before the dialog is first shown. Confirm calls the listener and then
 * dismisses; cancel only dismisses.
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

public class ConfirmDialog extends Dialog {

    private String hintText;
    private String titleText;
    private TextView titleView;
    private TextView hintView;
    private TextView cancelButton;
    private TextView confirmButton;

    private OnConfirmListener confirmListener;

    private ConfirmDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.bt_dialog_confirm);
        cancelButton = (TextView) findViewById(R.id.bt_dialog_cancel);
        hintView = (TextView) findViewById(R.id.txt_dialog_hint);
        titleView = (TextView) findViewById(R.id.txt_dialog_title);

        // Text that CheckUtil.isBlank rejects is shown as an empty string.
        titleView.setText(CheckUtil.isBlank(titleText) ? "" : titleText);
        hintView.setText(CheckUtil.isBlank(hintText) ? "" : hintText);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the confirm button does nothing and does not even dismiss
                // the dialog.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setTitleText(String text) {
        this.titleText = text;
    }

    public void setHintText(String text) {
        this.hintText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_common);

        Window win = getWindow();
        if (win != null) {
            // Sets full screen width and content height after setContentView. The null check
            // covers getWindow() returning null.
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        initViews();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
