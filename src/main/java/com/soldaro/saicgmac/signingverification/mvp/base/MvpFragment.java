/*
 * getPresenter builds the presenter when the field is still null and keeps it afterwards.
 * onDestroy skips teardown when it was never built, and isActive follows isAdded.
 */
package com.soldaro.saicgmac.signingverification.mvp.base;

import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Fragment with a presenter. The presenter is created on first use, so it is ready in initViews,
 * and destroyed with the fragment.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    private P presenter;

    protected abstract P createPresenter();

    protected P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added to an activity, so a detached fragment counts as
        // inactive.
        return isAdded();
    }
}
