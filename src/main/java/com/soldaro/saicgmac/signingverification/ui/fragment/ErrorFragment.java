/*
 * Fills the shared message layout with the failure text. The button removes this fragment through
 * its own fragment manager before calling the listener, so the host only has to show the next
 * step.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;

/**
 * Shown when the stored password is refused after a pattern check. Its button closes it and then
 * tells the listener, with true for "go on with the password".
 */
public class ErrorFragment extends MessageFragment {

    public interface OnErrorListener {
        void onConfirm(boolean usePassword);
    }

    private OnErrorListener listener;

    public static ErrorFragment newInstance() {
        return new ErrorFragment();
    }

    public void setListener(OnErrorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        fillMessage("手势登录失败",
                "保存的密码已失效，请输入密码重新登录。",
                "输入密码", v -> {
                    getFragmentManager().beginTransaction().remove(this).commit();
                    // Always passes true; there is no other outcome here.
                    listener.onConfirm(true);
                });
    }
}
