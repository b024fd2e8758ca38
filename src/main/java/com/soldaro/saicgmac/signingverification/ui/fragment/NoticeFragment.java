package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;

/**
 * Shown after a login whose password must still be changed; its button hands over to the listener.
 */
public class NoticeFragment extends BaseFragment {

    public interface OnNoticeListener {
        void onConfirm();
    }

    private OnNoticeListener listener;

    public static NoticeFragment newInstance() {
        return new NoticeFragment();
    }

    public void setListener(OnNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.txt_message_title)).setText("提示");
        ((TextView) findViewById(R.id.txt_message_content)).setText("登录成功。您仍在使用初始密码，请在“我的-认证管理”中修改登录密码。");
        TextView confirm = (TextView) findViewById(R.id.bt_message_confirm);
        confirm.setText("我知道了");
        confirm.setOnClickListener(v -> listener.onConfirm());
    }
}
