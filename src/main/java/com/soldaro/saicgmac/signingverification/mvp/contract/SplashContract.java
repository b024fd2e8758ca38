package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Splash contract: the view shows the logo and the presenter checks for an update.
 */
public interface SplashContract {
    interface View extends BaseView {
        void showLogo();
    }

    interface Presenter extends BasePresenter {
        void checkUpdate();
    }
}
