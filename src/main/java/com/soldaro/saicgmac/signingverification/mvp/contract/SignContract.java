package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Password change contract: the presenter loads the password rules and changes the password.
 */
public interface SignContract {
    interface View extends BaseView {
        void hideProgress();

        void showProgress(String message);

        void showRulesLoading();

        void showPasswordRules(String rules);

        /**
         * Lets the presenter ask the view whether it was opened with should_go_main.
         */
        boolean shouldGoMain();

        void goCreatePattern();

        void closePage();

        void showRulesError(String error);

        void goMain();
    }

    interface Presenter extends BasePresenter {
        void loadPasswordRules();

        /**
         * Takes the old password, the new one and the new one again, as entered.
         */
        void changePassword(String oldPassword, String newPassword, String newPasswordAgain);
    }
}
