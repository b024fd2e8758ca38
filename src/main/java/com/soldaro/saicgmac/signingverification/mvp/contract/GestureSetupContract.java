package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Pattern setup contract, with a first step and a confirm step in the view.
 */
public interface GestureSetupContract {
    interface View extends BaseView {
        void showFirstStep();

        void showTip(String msg);

        void clearInput();

        void showConfirmStep();

        void showNextButton();

        void resetInput();

        void showSuccess();

        void showFailure();
    }

    interface Presenter extends BasePresenter {
        void start();

        /**
         * Takes the entered pattern as an ordered list of cells.
         */
        void savePattern(List<LockPatternCell> pattern);
    }
}
