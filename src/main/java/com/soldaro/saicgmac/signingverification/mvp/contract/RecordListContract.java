/*
 * Declares the record list MVP pair. The presenter loads records and adds or updates one by id,
 * with a result string and its members. The view shows, selects or removes single items by id, and
 * shows a loading indicator or an empty state.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

public interface RecordListContract {
    interface View extends BaseView {
        void showLoading();

        void showItem(long id);

        void hideLoading();

        void removeItem(long id);

        void showEmptyState();

        void selectItem(long id);
    }

    interface Presenter extends BasePresenter {
        void loadRecords();

        void updateRecord(long id, String result, List<Member> members);

        void addRecord(long id, String result, List<Member> members);
    }
}
