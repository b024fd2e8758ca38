/*
 * Ties a presenter to an activity's lifecycle, with messages shown through showToast and isActive
 * true until the activity is finishing.
 */
package com.soldaro.saicgmac.signingverification.mvp.base;

import android.os.Bundle;

import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Screen with a presenter. The presenter is created in onCreate, before the subclass's onCreate
 * goes on, and destroyed with the screen.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    private P presenter;

    protected abstract P createPresenter();

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses calling getPresenter in their onCreate after super get the created presenter,
        // or null if createPresenter returns null.
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The presenter is torn down before the base class's onDestroy runs.
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }
}
