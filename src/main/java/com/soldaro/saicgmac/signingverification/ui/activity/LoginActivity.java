/*
 * Collects an account and password and hands them to the presenter. Through the View callbacks,
 * the presenter decides whether to open the main screen, a password change, pattern creation or a
 * pattern check. The underlined link asks the presenter for pattern login instead.
 * presenter.onStart() at the end of setup can prefill the account through showAccount. Progress,
 * loading text and password errors use the base activity's loading and toast helpers.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.util.AppUtil;
import com.soldaro.saicgmac.signingverification.common.util.CheckUtil;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.LoginContract;
import com.soldaro.saicgmac.signingverification.presenter.LoginPresenter;

/**
 * Login screen. The presenter drives navigation through the View callbacks, and each callback
 * that opens another screen also finishes this one.
 */
public class LoginActivity extends MvpActivity<LoginContract.Presenter> implements LoginContract.View {
    /**
     * MvpActivity obtains its presenter from here; this activity is passed as both constructor
     * arguments.
     */
    @Override protected LoginContract.Presenter createPresenter() { return new LoginPresenter(this, this); }

    private Button loginButton;
    private EditText accountInput;
    private EditText passwordInput;
    private TextView patternCheckView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        accountInput = (EditText) findViewById(R.id.edit_account);
        passwordInput = (EditText) findViewById(R.id.edit_password);
        loginButton = (Button) findViewById(R.id.bt_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before the presenter sees them, so surrounding spaces
                // never count and whitespace-only input arrives as an empty string.
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                getPresenter().login(account, password);
            }
        });

        patternCheckView = (TextView) findViewById(R.id.txt_go_pattern_chk);
        titleView = (TextView) findViewById(R.id.txt_title);

        String versionName = AppUtil.getVersionName(this);
        // Example: version name "2.1" gives the title "智签君审批系统 2.1V " with a trailing space, while
        // a blank version name leaves the bare title.
        titleView.setText(CheckUtil.isBlank(versionName) ? "智签君审批系统" : String.format("智签君审批系统 %sV ", versionName));

        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        patternCheckView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        patternCheckView.getPaint().setAntiAlias(true);
        patternCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().tryPatternLogin();
            }
        });
        // Started only after every view and listener is in place, so callbacks such as showAccount
        // find their fields assigned.
        getPresenter().onStart();
    }


    @Override
    public void goCreatePattern() {
        Intent intent = new Intent(LoginActivity.this, PatternCreateULActivity.class);
        // The pattern-creation screen gets "should_go_main" set to true, the same extra the
        // password-change screen receives.
        intent.putExtra("should_go_main", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Each navigation finishes the login screen after starting the next one, so pressing back
        // there does not return here.
        finish();
    }

    @Override
    public void goPatternCheck() {
        startActivity(new Intent(LoginActivity.this, PatternCheckActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void showProgress() {
        showDefaultLoading();
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void showAccount(String account) {
        accountInput.setText(account);
    }

    @Override
    public void goMain() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void goModifyPassword() {
        Intent modifyActivity = new Intent(LoginActivity.this, ModifyPasswordActivity.class);
        modifyActivity.putExtra("should_go_main", true);
        startActivity(modifyActivity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void updateProgress(String message) {
        updateLoading(message);
    }

    @Override
    public void showPasswordError(String error) {
        showLongToast(error);
    }
}
