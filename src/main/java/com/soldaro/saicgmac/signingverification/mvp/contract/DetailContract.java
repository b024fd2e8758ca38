package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView2;

/**
 * Detail screen contract; the view adds nothing to BaseView2.
 */
public interface DetailContract {
    interface View2 extends BaseView2 {
    }

    interface Presenter extends BasePresenter {
        void loadDetail();
    }
}
