/*
 * Fills the shared message layout with the welcome text. The button only reports to the listener
 * and does not remove the fragment, so the host must remove it.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;

/**
 * First-start information over the login form; its button hands over to the listener.
 */
public class InfoFragment extends MessageFragment {

    public interface OnInfoListener {
        void onConfirm();
    }

    private OnInfoListener listener;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    public void setListener(OnInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        fillMessage("欢迎使用",
                "面签资料的采集与上传。请使用公司分配的账号登录，登录后可设置手势密码。",
                "开始使用", v -> listener.onConfirm());
    }
}
