/*
 * The view reports each finished step through the presenter's on...Confirm, onPatternChecked and
 * onPasswordResult calls. The presenter answers by hiding that step and then showing the next one
 * or calling goMain, so the view holds no flow logic of its own.
 */
package com.soldaro.saicgmac.signingverification.mvp.user;

import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Login screen that stacks its steps (info, pattern, error, password, notice) as fragments over
 * the account form. Each anim flag asks for a fade.
 */
public interface LoginContract {
    interface View extends BaseView {
        void hideProgress();

        void showVersion(String versionName);

        void showAccount(String account);

        void goMain();

        void showError(String content);

        void showTip(String content);

        void showPromptDialog();

        void showInfoFragment(boolean anim);

        void hideInfoFragment(boolean anim);

        void showNoticeFragment(boolean anim);

        void hideNoticeFragment(boolean anim);

        void showPasswordFragment(boolean anim);

        void hidePasswordFragment(boolean anim);

        void showPatternFragment(boolean anim);

        void hidePatternFragment(boolean anim);

        /**
         * There is no matching hide call, because the error step removes itself before it reports
         * back.
         */
        void showErrorFragment(boolean anim);
    }

    interface Presenter extends BasePresenter {
        void start();

        void login(String account, String password);

        void goPatternCheck();

        void onInfoConfirm();

        /**
         * Answers the prompt dialog that a first login without a pattern leads to.
         */
        void onDialogConfirm();

        void onNoticeConfirm();

        /**
         * user is null when the password step was left without logging in.
         */
        void onPasswordResult(String phone, User user);

        void onErrorConfirm();

        void onPatternChecked();
    }
}
