package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Contract of the splash screen: the view shows the guide or opens login or the pattern check, and
 * the presenter picks which.
 */
public interface VideoPlayContract {
    interface View extends BaseView {
        void goLogin();

        void goPatternCheck();

        void showGuide();
    }

    interface Presenter extends BasePresenter {
        void enterApp();
    }
}
