package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;

/**
 * First-start information over the login form; its button hands over to the listener.
 */
public class InfoFragment extends BaseFragment {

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
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.txt_message_title)).setText("智签君审批系统");
        ((TextView) findViewById(R.id.txt_message_content)).setText("面签资料的采集与上传。请使用公司分配的账号登录，登录后可设置手势密码。");
        TextView confirm = (TextView) findViewById(R.id.bt_message_confirm);
        confirm.setText("开始使用");
        confirm.setOnClickListener(v -> listener.onConfirm());
    }
}
