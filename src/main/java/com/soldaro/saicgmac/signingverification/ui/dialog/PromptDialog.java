/*
 * Builds a one-button alert that back and outside touches cannot dismiss, so the user can leave
 * only through confirm and the listener.
 */
package com.soldaro.saicgmac.signingverification.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user once that a gesture pattern can be set; confirm hands over to the listener.
 */
public class PromptDialog extends DialogFragment {

    public interface OnPromptListener {
        void onConfirm();
    }

    private OnPromptListener listener;

    public static PromptDialog newInstance() {
        PromptDialog dialog = new PromptDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The listener is a plain field that is not saved with the fragment, so after recreation it
     * must be set again before the button is pressed.
     */
    public void setListener(OnPromptListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("尚未设置手势密码，可在“我的-认证管理”中设置。")
                .setPositiveButton("确定", (dialog, which) -> listener.onConfirm())
                .create();
    }
}
