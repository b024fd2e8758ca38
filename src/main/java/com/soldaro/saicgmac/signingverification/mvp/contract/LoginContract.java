package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Login contract; account and password errors are reported separately.
 */
public interface LoginContract {
    interface View extends BaseView {
        void showLoading();

        void showAccountError(String err);

        void hideLoading();

        void showPasswordError(String err);

        void clearInputs();

        void navigateHome();

        void showErrorMessage(String msg);

        void onRegisterClicked();

        void showLoginFailed();
    }

    interface Presenter extends BasePresenter {
        void init();

        /**
         * Takes the account and password as entered.
         */
        void login(String account, String password);
    }
}
