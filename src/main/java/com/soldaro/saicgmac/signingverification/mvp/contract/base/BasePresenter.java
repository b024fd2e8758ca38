/*
 * Contract presenters such as LoginContract.Presenter and QrScanContract.Presenter build on this
 * pair of lifecycle hooks.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract.base;

/**
 * What every contract's presenter offers its view: start work once the view is ready, and release
 * it when the view goes away.
 */
public interface BasePresenter {
    void onStart();

    void onDestroy();
}
