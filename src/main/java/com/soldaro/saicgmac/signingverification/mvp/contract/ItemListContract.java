package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Applicant list contract; items are loaded for a token id and shown as a whole list.
 */
public interface ItemListContract {
    interface View extends BaseView {
        void showItems(List<Applicant> applicants);
    }

    interface Presenter extends BasePresenter {
        void loadItems(long tokenId);
    }
}
