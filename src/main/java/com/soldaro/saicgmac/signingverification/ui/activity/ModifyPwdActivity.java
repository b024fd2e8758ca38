/*
 * Shows a PatternFragment, created with true, in the layout's frame container. When its listener
 * fires, the activity shows a success toast and finishes, returning to the screen that opened it.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.os.Bundle;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.ui.fragment.PatternFragment;

/**
 * 描述： 修改密码
 */
public class ModifyPwdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        PatternFragment fragment = PatternFragment.newInstance(true);
        fragment.setListener(() -> {
            showToast("密码修改成功");
            finish();
        });

        replaceFragment(R.id.frame_container, fragment);
    }
}
