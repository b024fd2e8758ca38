package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Applicant list contract; items are shown as a whole list and deleted by applicant id.
 */
public interface ItemListContract {
    interface View extends BaseView {
        void showItems(List<Applicant> applicants);
    }

    interface Presenter extends BasePresenter {
        void deleteApplicant(long applicantId);
    }
}
