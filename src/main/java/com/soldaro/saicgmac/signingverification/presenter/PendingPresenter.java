/*
 * Shows the current account's pending applicants from ApplicatRepository.findPendingByAccount and
 * reloads them whenever DefaultObserverManager notifies this SimpleObserver. Registration happens
 * in onStart before the first load and is undone in onDestroy before super.onDestroy.
 * deleteApplicant removes one record by id and logs the member list from MemberStore.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;
import android.util.Log;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.db.MemberStore;
import com.soldaro.saicgmac.signingverification.common.observer.SimpleObserver;
import com.soldaro.saicgmac.signingverification.common.observermanager.DefaultObserverManager;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.ItemListContract;

import java.util.List;

public class PendingPresenter extends BasePresenter<ItemListContract.View>
                              implements ItemListContract.Presenter, SimpleObserver {

    public PendingPresenter(Context context, ItemListContract.View view) {
        super(context, view);
    }

    @Override
    public void onChanged() {
        // Skips the reload while no view is attached, since notifications may come at any time
        // between onStart and onDestroy.
        if (isViewAttached()) {
            getView().showItems(ApplicatRepository.findPendingByAccount(SoldaroApp.getCurrentUser().getAccount()));
        }
    }

    @Override
    public void deleteApplicant(long applicantId) {
        // No view update happens here; the list on screen changes only through onStart or a later
        // onChanged.
        ApplicatRepository.deleteById(applicantId);
        Log.i("PendingPresenter", "delete: " + MemberStore.loadAllMembers());
    }

    @Override
    public void onStart() {
        DefaultObserverManager.register(this);

        List<Applicant> applicants = ApplicatRepository.findPendingByAccount(SoldaroApp.getCurrentUser().getAccount());
        getView().showItems(applicants);
    }

    @Override
    public void onDestroy() {
        DefaultObserverManager.unregister(this);
        super.onDestroy();
    }
}
