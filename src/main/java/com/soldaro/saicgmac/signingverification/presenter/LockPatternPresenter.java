/*
 * Runs the gesture-pattern setup screen. When a pattern is already stored, the first drawing must
 * match it through LockPatternUtils.checkPattern. After that, or when none is stored, the new
 * pattern is drawn twice and saved only if both drawings are equal. Drawings of fewer than 4 cells
 * are rejected in every phase. Each rejection shows an error at once and posts a DelayedMessage
 * tip to the presenter's handler 1000 ms later.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.GestureSetupContract;

import java.util.ArrayList;
import java.util.List;

public class LockPatternPresenter extends BasePresenter<GestureSetupContract.View>
                                  implements GestureSetupContract.Presenter {

    /**
     * Stays true once set, and restart does not reset it. After a successful check, onStart
     * therefore shows the new-pattern tip instead of asking for the old pattern again.
     */
    private boolean patternVerified;

    private LockPatternUtils lockPatternUtils;

    private List<LockPatternCell> firstPattern = new ArrayList<>();

    /**
     * Read once in the constructor; saving a new pattern here does not update it.
     */
    private boolean hasStoredPattern;

    public LockPatternPresenter(Context context, GestureSetupContract.View view) {
        super(context, view);

        lockPatternUtils = new LockPatternUtils(context);
        hasStoredPattern = lockPatternUtils.hasPattern();
    }

    @Override
    public void restart() {
        firstPattern.clear();
        onStart();
    }

    @Override
    public void savePattern(List<LockPatternCell> pattern) {
        // An existing pattern must be confirmed before a new one can be drawn
        if (hasStoredPattern && !patternVerified) {
            if (pattern.size() >= 4) {
                patternVerified = lockPatternUtils.checkPattern(pattern);
                if (patternVerified) {
                    getView().showTip("请输入新的手势密码");
                } else {
                    getView().showPatternWrong();
                    getHandler().postDelayed(new DelayedMessage("请输入原始密码"), 1000);
                }
            } else {
                getView().showPatternWrong();
                getHandler().postDelayed(new DelayedMessage("请输入原始密码"), 1000);
            }
        } else {
            getView().showResetButton();
            // An empty firstPattern means this is the first of the two drawings. For example, a
            // 5-cell drawing is kept here and the next drawing is compared against it.
            if (firstPattern.isEmpty()) {
                if (pattern.size() >= 4) {
                    firstPattern.addAll(pattern);
                    getView().showTip("请再绘制一次手势密码");
                } else {
                    getView().showPatternTooShort();
                    getHandler().postDelayed(new DelayedMessage("请重新输入密码"), 1000);
                }
            } else {
                if (pattern.size() >= 4) {
                    // List.equals compares position by position, so the second drawing must
                    // contain the same cells in the same order.
                    if (firstPattern.equals(pattern)) {
                        lockPatternUtils.savePattern(firstPattern);
                        getView().finishSetup();
                    } else {
                        getView().showPatternMismatch();
                        getHandler().postDelayed(new DelayedMessage("请再次输入手势密码"), 1000);
                    }
                } else {
                    getView().showPatternTooShort();
                    getHandler().postDelayed(new DelayedMessage("请再次输入手势密码"), 1000);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (hasStoredPattern) {
            if (!patternVerified) {
                getView().showOldPatternHint();
            } else {
                getView().showTip("请输入新的手势密码");
            }
        } else {
            getView().showNewPatternHint();
        }
    }

    private class DelayedMessage implements Runnable {

        private String message;

        DelayedMessage(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            // The tip runs 1000 ms after posting, when the view may already be detached.
            if (isViewAttached()) {
                getView().showTip(message);
            }
        }
    }

}
