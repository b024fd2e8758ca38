package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Pattern setup contract: the view shows the hint or error for each draw, and the presenter checks
 * the stored pattern and saves the new one.
 */
public interface GestureSetupContract {
    interface View extends BaseView {
        void finishSetup();

        void showTip(String msg);

        void showPatternWrong();

        void showPatternTooShort();

        void showPatternMismatch();

        void showNewPatternHint();

        void showOldPatternHint();

        void showResetButton();
    }

    interface Presenter extends BasePresenter {
        void restart();

        /**
         * Takes the entered pattern as an ordered list of cells.
         */
        void savePattern(List<LockPatternCell> pattern);
    }
}
