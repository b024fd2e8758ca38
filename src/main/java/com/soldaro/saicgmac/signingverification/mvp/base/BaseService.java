/*
 * Makes a Service act as an MVP view. Messages appear as short toasts, and isActive follows the
 * alive flag that onCreate sets and onDestroy clears.
 */
package com.soldaro.saicgmac.signingverification.mvp.base;

import android.app.Service;
import android.widget.Toast;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Service that is the view of a presenter. initPresenter builds it once in onCreate;
 * getCurrentPresenter returns that one. It is destroyed with the service.
 */
public abstract class BaseService extends Service implements BaseView {

    private BasePresenter presenter;
    private boolean alive;

    protected abstract BasePresenter initPresenter();

    protected BasePresenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // alive is set before initPresenter, so a presenter that checks isActive during creation
        // sees true.
        alive = true;
        presenter = initPresenter();
    }

    @Override
    public void onDestroy() {
        // Cleared first so presenter work checking isActive stops before teardown; a null
        // presenter is skipped.
        alive = false;
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        return alive;
    }
}
