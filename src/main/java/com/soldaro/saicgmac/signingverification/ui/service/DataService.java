/*
 * Runs as a started Android service that obtains its presenter through the base class's
 * initPresenter hook and starts that presenter when the service is created. The static helpers
 * start and stop it with explicit intents.
 */
package com.soldaro.saicgmac.signingverification.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.soldaro.saicgmac.signingverification.mvp.base.BaseService;
import com.soldaro.saicgmac.signingverification.mvp.contract.DetailContract;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.presenter.UploadMonitorPresenter;

public class DataService extends BaseService implements DetailContract.View {

    /**
     * If the service is already running, Android reuses the existing instance, so onCreate and the
     * presenter's onStart are not repeated.
     */
    public static void startDataService(Context context) {
        context.startService(new Intent(context, DataService.class));
    }

    public static void stopDataService(Context context) {
        context.stopService(new Intent(context, DataService.class));
    }

    /**
     * Returning null means clients can only start and stop this service, never bind to it.
     */
    @Override public IBinder onBind(Intent intent) { return null; }

    @Override protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Overrides must still return a DetailContract.Presenter, because onCreate casts the current
     * presenter to that type.
     */
    protected DetailContract.Presenter createPresenter() {
        return new UploadMonitorPresenter(this, this);
    }

    @Override public void onCreate() {
        super.onCreate();
        ((DetailContract.Presenter) getCurrentPresenter()).onStart();
    }
}
