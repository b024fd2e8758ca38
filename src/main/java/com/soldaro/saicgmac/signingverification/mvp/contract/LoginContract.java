/*
 * Declares the login MVP pair. The presenter either logs in with an account and password or tries
 * a pattern login. The view shows the account or a password error, or it goes on to the main
 * screen, pattern creation, the pattern check or a password change.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Login contract; the view shows the progress and opens the screen that follows a login.
 */
public interface LoginContract {
    interface View extends BaseView {
        void goMain();

        void updateProgress(String message);

        void goModifyPassword();

        void showPasswordError(String err);

        void showProgress();

        void hideProgress();

        void showAccount(String account);

        void goCreatePattern();

        void goPatternCheck();
    }

    interface Presenter extends BasePresenter {
        void tryPatternLogin();

        void login(String account, String password);
    }
}
