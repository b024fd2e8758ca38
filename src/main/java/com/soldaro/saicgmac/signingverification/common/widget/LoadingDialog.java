/*
 * Full-screen loading dialog whose text is kept in a field until the view exists. updateMessage
 * stores the text, and onCreate copies it into the TextView.
 */
package com.soldaro.saicgmac.signingverification.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;

/**
 * A spinner with one line of text. The text can be changed before or after show().
 */
public class LoadingDialog extends Dialog {

    private String message;
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.message = message;
    }

    public void updateMessage(String message) {
        this.message = message;
        // messageView stays null until onCreate, so an update before show() is only stored and
        // applied later.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.txt_loading_message);
        messageView.setText(message);
    }
}
