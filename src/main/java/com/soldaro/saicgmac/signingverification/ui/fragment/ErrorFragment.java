package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;

/**
 * Shown when the stored password is refused after a pattern check. Its button closes it and then
 * tells the listener, with true for "go on with the password".
 */
public class ErrorFragment extends BaseFragment {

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
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.txt_message_title)).setText("手势登录失败");
        ((TextView) findViewById(R.id.txt_message_content)).setText("保存的密码已失效，请输入密码重新登录。");
        TextView confirm = (TextView) findViewById(R.id.bt_message_confirm);
        confirm.setText("输入密码");
        confirm.setOnClickListener(v -> {
            getFragmentManager().beginTransaction().remove(this).commit();
            listener.onConfirm(true);
        });
    }
}
