package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Log-off contract of the profile screen: the presenter clears the stored login and pattern, and
 * the view goes back to login.
 */
public interface SplashContract {
    interface View extends BaseView {
        void goLogin();
    }

    interface Presenter extends BasePresenter {
        void logoff();
    }
}
