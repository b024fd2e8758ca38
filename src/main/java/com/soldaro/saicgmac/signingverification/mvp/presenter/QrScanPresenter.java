/*
 * Arms a single delayed timer on the presenter's handler when the view starts scanning. When it
 * fires, the timer checks that the view is still attached before asking it for the hint.
 */
package com.soldaro.saicgmac.signingverification.mvp.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.QrScanContract;

/**
 * Shows the time-out hint when no code has been read 20 s after start. The screen closes with the
 * result as soon as a code is read, which drops the pending hint.
 */
public class QrScanPresenter extends BasePresenter<QrScanContract.View> implements QrScanContract.Presenter {

    private static final long SCAN_TIME_OUT = 20000;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewAttached()) {
                getView().showScanTimeOutHint();
            }
        }
    };

    public QrScanPresenter(Context context, QrScanContract.View view) {
        super(context, view);
    }

    @Override
    public void start() {
        // Removing the timer first keeps at most one pending, so a second call to start restarts
        // the 20 s count rather than queuing a second hint.
        getHandler().removeCallbacks(timeOutRunnable);
        getHandler().postDelayed(timeOutRunnable, SCAN_TIME_OUT);
    }
}
