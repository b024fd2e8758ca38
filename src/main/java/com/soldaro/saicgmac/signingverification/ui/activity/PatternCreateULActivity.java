/*
 * Sets up a new gesture pattern and, when the presenter asks, checks the old one first.
 * LockPatternPresenter starts once all views are bound. Each finished drawing locks the pattern
 * view and is passed to savePattern, and the presenter steers the screen through the hint methods,
 * showTip, showResetButton and finishSetup. The should_go_main extra sets how the screen is
 * entered. When it is true, the back arrow is hidden, a skip link to MainActivity is shown, and
 * success leads to MainActivity; otherwise success only closes the screen.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternView;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.PatternListener;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.DisplayMode;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.GestureSetupContract;
import com.soldaro.saicgmac.signingverification.presenter.LockPatternPresenter;

import java.util.List;

/**
 * 手势密码设置Activity
 */
public class PatternCreateULActivity extends MvpActivity<GestureSetupContract.Presenter> implements GestureSetupContract.View {
    @Override protected GestureSetupContract.Presenter createPresenter() { return new LockPatternPresenter(this, this); }

    private TextView hintText; // 提示消息
    private LockPatternView lockPatternView; // 九宫格手势绘图区域
    private Button resetButton; // 重置界面
    private TextView jumpText;

    private boolean shouldGoMain;

    private ImageView backImage; // 返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_create);

        // Read before initViews, which sets the back arrow and skip link visibility from it.
        shouldGoMain = getIntent().getBooleanExtra("should_go_main", false);

        initViews();
    }

    /**
     * 初始化手势绘图界面的各个控件
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setVisibility(shouldGoMain ? View.GONE : View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        hintText = (TextView) findViewById(R.id.txt_hint);
        jumpText = (TextView) findViewById(R.id.txt_jump);

        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);

        resetButton = (Button) findViewById(R.id.bt_reset);

        // The listener and line colour are set before presenter.onStart at the end of initViews,
        // so the presenter only starts once the pattern view is ready.
        initLockPattern();

        // INVISIBLE keeps the button's space. It only appears through showResetButton().
        resetButton.setVisibility(View.INVISIBLE);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the drawing and enables input again, since it was disabled in
                // onPatternDetected. Then restarts the presenter through restart().
                lockPatternView.clearPattern();//重置
                lockPatternView.enableInput();
                getPresenter().restart();
                resetButton.setVisibility(View.INVISIBLE);
            }
        });

        // Shown only when should_go_main is true. Tapping it opens MainActivity without calling
        // the presenter.
        jumpText.setVisibility(shouldGoMain ? View.VISIBLE : View.GONE);
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatternCreateULActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        getPresenter().onStart();
    }

    private void initLockPattern() {
        lockPatternView.setLineColorRight(1728053247); // 0x66FFFFFF，半透明白色
        // Vibration feedback is on while drawing here.
        lockPatternView.setTactileFeedbackEnabled(true);
        //  绘制手势完成后的监听回调
        lockPatternView.setOnPatternListener(new PatternListener() {
            @Override
            public void onPatternDetected(List<LockPatternCell> pattern) {
                // Input stays locked after a drawing until showTip or the reset button re-enables
                // it. showPatternWrong, showPatternTooShort and showPatternMismatch leave it
                // locked.
                lockPatternView.disableInput();
                getPresenter().savePattern(pattern);
            }
        });
    }

    /**
     * 设置成功的操作(根据外面传过来的进行动态设置)
     */
    @Override
    public void finishSetup() {
        showToast("手势设置成功");
        lockPatternView.setDisplayMode(DisplayMode.Correct);
        lockPatternView.disableInput();
        // Only a flow started with should_go_main true goes on to MainActivity. From the manager
        // screen the activity only finishes, which returns the user there.
        if (shouldGoMain) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }

    @Override
    public void showTip(String message) {
        // A null message keeps the current hint text, but the pattern is still unlocked and
        // cleared for the next attempt.
        if (message != null) {
            hintText.setText(message);
        }
        lockPatternView.enableInput();
        lockPatternView.clearPattern();
    }

    @Override
    public void showPatternWrong() {
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        hintText.setText("手势密码错误");
    }

    @Override
    public void showPatternTooShort() {
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        hintText.setText("手势密码应至少连接4个点");
    }

    @Override
    public void showPatternMismatch() {
        lockPatternView.setDisplayMode(DisplayMode.Wrong);
        hintText.setText("再次绘制的手势不一致");
    }

    @Override
    public void showNewPatternHint() {
        hintText.setText("手势密码设置");
    }

    @Override
    public void showOldPatternHint() {
        hintText.setText("请绘制原始手势密码");
    }

    @Override
    public void showResetButton() {
        resetButton.setVisibility(View.VISIBLE);
    }
}
