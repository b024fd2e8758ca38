/*
 * Checks the user's gesture pattern on entry to the app. onCreate binds the views, styles the
 * pattern view and attaches its listener, then starts PatternLoginPresenter. Each finished drawing
 * locks input and goes to verifyPattern. The presenter answers through showWrongPattern,
 * clearPattern, the progress methods, or one of the exits to MainActivity, LoginActivity or the
 * password change screen. The underlined link also leads to LoginActivity.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.ViewInjectable;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternView;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.PatternListener;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.DisplayMode;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.GestureLockContract;
import com.soldaro.saicgmac.signingverification.presenter.PatternLoginPresenter;

import java.util.List;
import java.util.Locale;

/**
 * 手势密码校验界面
 */
public class PatternCheckActivity extends MvpActivity<GestureLockContract.Presenter> implements GestureLockContract.View,
        ViewInjectable {
    @Override protected GestureLockContract.Presenter createPresenter() { return new PatternLoginPresenter(this, this); }

    private LockPatternView lockPatternView;
    private TextView goLoginText;
    private TextView wrongHintText;

    @Override
    public void showWrongPattern(int remainCount) {
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        // The number is formatted with the default locale: remainCount 3 gives "手势错误，还有 3 次输入机会".
        // The drawing stays in Wrong mode with input disabled until the presenter calls
        // clearPattern.
        wrongHintText.setText(String.format(Locale.getDefault(), "手势错误，还有 %d 次输入机会", remainCount));
        wrongHintText.setVisibility(View.VISIBLE);
    }

    @Override
    public void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void updateProgress(String message) {
        updateLoading(message);
    }

    /**
     * 清空手势绘图区域，并重置
     */
    @Override
    public void clearPattern() {
        // Input has to be re-enabled because onPatternDetected disabled it. This is the only place
        // in the class that turns it back on.
        lockPatternView.enableInput();
        lockPatternView.clearPattern();
    }

    @Override
    public void showWarning(String message) {
        showLongToast(message);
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
    public void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void goModifyPassword() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        // should_go_main true makes ModifyPasswordActivity hide its back arrow and return true
        // from shouldGoMain().
        intent.putExtra("should_go_main", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_check);
        // initViews must run first because initLockPattern uses lockPatternView. The presenter
        // starts last, so every view it may call is already bound.
        initViews();

        initLockPattern();

        getPresenter().onStart();
    }

    private void initViews() {
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        goLoginText = (TextView) findViewById(R.id.txt_go_login);
        wrongHintText = (TextView) findViewById(R.id.txt_wrong_hint);

        // setFlags replaces the whole flag set, which also clears anti-aliasing, so the next line
        // turns it back on.
        goLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        goLoginText.getPaint().setAntiAlias(true);

        goLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });

        // INVISIBLE keeps the hint's space, so the layout does not shift when showWrongPattern
        // reveals it.
        wrongHintText.setVisibility(View.INVISIBLE);
    }

    private void initLockPattern() {
        lockPatternView.setLineColorRight(ContextCompat.getColor(this, R.color.pattern_line_right));
        lockPatternView.setLineColorWrong(ContextCompat.getColor(this, R.color.pattern_line_wrong));
        // Vibration is off while checking. The setup screen turns it on.
        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(new PatternListener() {
            @Override
            public void onPatternDetected(List<LockPatternCell> pattern) {
                // Input is locked before verifying, so no second pattern can be drawn while the
                // presenter handles this one.
                lockPatternView.disableInput();
                getPresenter().verifyPattern(pattern);
            }
        });
    }
}
