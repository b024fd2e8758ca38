/*
 * Fills the shared message layout with the initial-password notice; as in InfoFragment, the button
 * only reports to the listener and leaves removal to the host.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;

/**
 * Shown after a login whose password must still be changed; its button hands over to the listener.
 */
public class NoticeFragment extends MessageFragment {

    public interface OnNoticeListener {
        void onConfirm();
    }

    private OnNoticeListener listener;

    public static NoticeFragment newInstance() {
        return new NoticeFragment();
    }

    /**
     * Must be set before the button is clicked, since the click calls the listener directly.
     */
    public void setListener(OnNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        fillMessage("提示",
                "登录成功。您仍在使用初始密码，请在“我的-认证管理”中修改登录密码。",
                "我知道了", v -> listener.onConfirm());
    }
}
