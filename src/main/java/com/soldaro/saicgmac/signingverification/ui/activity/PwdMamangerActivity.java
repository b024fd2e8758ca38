/*
 * Menu screen that links to password change and gesture pattern setup. Both options start their
 * screen without the should_go_main extra, so each opens with its back arrow visible. The top back
 * arrow closes this menu.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;

/**
 * 认证管理界面
 */
public class PwdMamangerActivity extends BaseActivity {

    private LinearLayout loginOption;
    private LinearLayout patternOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_manager);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginOption = (LinearLayout) findViewById(R.id.linear_pwd_login);
        patternOption = (LinearLayout) findViewById(R.id.linear_pwd_pattern);

        loginOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without should_go_main, so the password screen keeps its back button. A
                // successful change there only closes it.
                Intent intent = new Intent(PwdMamangerActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        patternOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without should_go_main, PatternCreateULActivity hides its skip link and on
                // success only finishes, which brings the user back to this menu.
                Intent intent = new Intent(PwdMamangerActivity.this, PatternCreateULActivity.class);
                startActivity(intent);
            }
        });
    }
}
