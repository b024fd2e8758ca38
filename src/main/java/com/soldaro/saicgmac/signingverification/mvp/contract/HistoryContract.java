/*
 * Declares the history screen's MVP pair. The view only shows a list of applicants, and the
 * presenter adds nothing to BasePresenter.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

public interface HistoryContract {
    interface View extends BaseView {
        void showItems(List<Applicant> items);
    }

    interface Presenter extends BasePresenter {
    }
}
