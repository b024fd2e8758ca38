package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Detail screen contract; the view adds nothing to BaseView.
 */
public interface DetailContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void scan();
    }
}
