/*
 * Subclasses call fillMessage from initViews to set the title, the content, the button text and
 * the click action on the fragment_message layout, which getLayoutId supplies.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;

/**
 * A message over the login form with one button: the layout that InfoFragment, NoticeFragment and
 * ErrorFragment share.
 */
public abstract class MessageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    protected void fillMessage(String title, String content, String button, View.OnClickListener onConfirm) {
        ((TextView) findViewById(R.id.txt_message_title)).setText(title);
        ((TextView) findViewById(R.id.txt_message_content)).setText(content);
        TextView confirm = (TextView) findViewById(R.id.bt_message_confirm);
        confirm.setText(button);
        // This is the button's only action, so a subclass that wants the fragment gone must remove
        // it here or leave that to the host.
        confirm.setOnClickListener(onConfirm);
    }
}
