/*
 * Loads the current account's applicants from ApplicatRepository.findUnfinishedByAccount and shows
 * them in a HistoryContract view. As a SimpleObserver of DefaultObserverManager it keeps that list
 * current: onStart registers before the first load, each onChanged reloads from the repository,
 * and onDestroy unregisters.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.observer.SimpleObserver;
import com.soldaro.saicgmac.signingverification.common.observermanager.DefaultObserverManager;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.HistoryContract;

import java.util.List;

public class CompletedPresenter extends BasePresenter<HistoryContract.View>
                                implements HistoryContract.Presenter, SimpleObserver {

    public CompletedPresenter(Context context, HistoryContract.View view) {
        super(context, view);
    }

    @Override
    public void onChanged() {
        // Notifications can arrive after the view has detached, so the reload is skipped then.
        // onStart makes no such check and needs an attached view.
        if (isViewAttached()) {
            getView().showItems(ApplicatRepository.findUnfinishedByAccount(SoldaroApp.getCurrentUser().getAccount()));
        }
    }

    @Override
    public void onStart() {
        DefaultObserverManager.register(this);

        List<Applicant> applicants = ApplicatRepository.findUnfinishedByAccount(SoldaroApp.getCurrentUser().getAccount());
        getView().showItems(applicants);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no later notification reaches this presenter
        // while it is being torn down.
        DefaultObserverManager.unregister(this);
        super.onDestroy();
    }
}
