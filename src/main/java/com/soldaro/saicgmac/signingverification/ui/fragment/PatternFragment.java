/*
 * Runs the gesture-lock screen in one of two modes chosen by the "modify" argument. In check mode
 * the drawn pattern is compared with the stored one on the spot. In modify mode each drawing goes
 * to the presenter, which answers through the View methods here (hints, errors, the reset button,
 * finishSetup). Input is turned off when a drawing ends and turned back on only by showTip, so
 * each step of the dialogue waits for the previous one to be answered.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternView;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.DisplayMode;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpFragment;
import com.soldaro.saicgmac.signingverification.mvp.contract.GestureSetupContract;
import com.soldaro.saicgmac.signingverification.presenter.LockPatternPresenter;

import java.util.List;

/**
 * Check mode: the stored pattern must be drawn. Modify mode: the stored pattern (if any), then a
 * new one twice, through LockPatternPresenter. The listener hears of a right check or a saved
 * pattern.
 */
public class PatternFragment extends MvpFragment<GestureSetupContract.Presenter> implements GestureSetupContract.View {

    /**
     * Called once the pattern is either accepted in check mode or saved in modify mode.
     */
    public interface OnPatternListener {
        void onPatternDone();
    }

    /**
     * Never null-checked before use, so setListener must be called before the user can finish a
     * drawing.
     */
    private OnPatternListener listener;
    private TextView hintText;
    private LockPatternView lockPatternView;
    private Button resetButton;

    /**
     * The mode travels in the arguments Bundle rather than a field, so initViews can read it again
     * whenever the view is rebuilt.
     */
    public static PatternFragment newInstance(boolean modify) {
        PatternFragment fragment = new PatternFragment();
        Bundle args = new Bundle();
        args.putBoolean("modify", modify);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnPatternListener listener) {
        this.listener = listener;
    }

    @Override
    protected GestureSetupContract.Presenter createPresenter() {
        return new LockPatternPresenter(getActivity(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pattern;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Read into a final local so the pattern lambda below can capture it.
        final boolean modify = getArguments().getBoolean("modify");
        hintText = (TextView) findViewById(R.id.txt_hint);
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        lockPatternView.setLineColorRight(getColor(R.color.pattern_line_right));
        lockPatternView.setLineColorWrong(getColor(R.color.pattern_line_wrong));
        // Fires when a drawing ends; input stays off until showTip re-enables it, so a second
        // drawing cannot overlap the pending check or save.
        lockPatternView.setOnPatternListener(pattern -> {
            lockPatternView.disableInput();
            if (modify) {
                getPresenter().savePattern(pattern);
            } else {
                checkPattern(pattern);
            }
        });
        // Hidden at first; only the presenter shows it, through showResetButton.
        resetButton = (Button) findViewById(R.id.bt_reset);
        resetButton.setVisibility(View.INVISIBLE);
        // Hides itself, re-enables and clears the grid while keeping the current hint, then lets
        // the presenter start the modify flow over.
        resetButton.setOnClickListener(v -> {
            resetButton.setVisibility(View.INVISIBLE);
            showTip(null);
            getPresenter().restart();
        });
        // In modify mode the presenter picks the first hint (old or new pattern); check mode sets
        // its prompt directly.
        if (modify) {
            getPresenter().onStart();
        } else {
            hintText.setText("请绘制手势密码");
        }
    }

    /**
     * A drawing of fewer than 4 cells is wrong without reading the stored pattern, because the &&
     * stops before checkPattern is called.
     */
    private void checkPattern(List<LockPatternCell> pattern) {
        if (pattern.size() >= 4 && new LockPatternUtils(getActivity()).checkPattern(pattern)) {
            listener.onPatternDone();
        } else {
            showPatternWrong();
            // Leaves the wrong drawing and message visible for 800 ms, then showTip(null) clears
            // the grid and re-enables input while the error text stays.
            lockPatternView.postDelayed(() -> showTip(null), 800);
        }
    }

    @Override
    public void finishSetup() {
        lockPatternView.setDisplayMode(DisplayMode.Correct);
        listener.onPatternDone();
    }

    /**
     * A null message keeps whatever hint is showing; in every case the grid is cleared and input
     * enabled, which ends the wait started by the pattern listener.
     */
    @Override
    public void showTip(String message) {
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
        hintText.setText("请绘制新的手势密码");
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
