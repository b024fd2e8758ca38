/*
 * Pairs the scan screen's view and presenter: the view calls start when scanning begins, and the
 * presenter calls showScanTimeOutHint back if nothing is read in time.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Barcode scan screen: the presenter only times the scan and tells the view when it runs long.
 */
public interface QrScanContract {
    interface View extends BaseView {
        void showScanTimeOutHint();
    }

    interface Presenter extends BasePresenter {
        void start();
    }
}
