/*
 * Declares the pattern-unlock screen's MVP pair. The presenter checks a drawn pattern, and the
 * view answers with progress, a warning, a wrong-pattern count or a cleared pattern. It can also
 * move on to the main, login or password-change screen.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

public interface GestureLockContract {
    interface View extends BaseView {
        void goMain();

        void showWrongPattern(int remainCount);

        void updateProgress(String message);

        void clearPattern();

        void showWarning(String msg);

        void showProgress();

        void hideProgress();

        void goLogin();

        void goModifyPassword();
    }

    interface Presenter extends BasePresenter {
        void verifyPattern(List<LockPatternCell> pattern);
    }
}
