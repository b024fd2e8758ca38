/*
 * Base for presenters: subclasses post work on getHandler and check isViewAttached before touching
 * getView, since the view may be gone or inactive.
 */
package com.soldaro.saicgmac.signingverification.mvp.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Holds the view and a main-looper handler, so posted work may touch the view. onDestroy drops
 * all pending handler work and detaches the view.
 */
public abstract class BasePresenter<V extends BaseView>
        implements com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private V view;

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    protected V getView() {
        return view;
    }

    protected Context getContext() {
        return context;
    }

    protected Handler getHandler() {
        return handler;
    }

    protected boolean isViewAttached() {
        // False after onDestroy, and also while the view reports itself inactive.
        return view != null && view.isActive();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        // The null token removes every callback and message posted through this handler, but not
        // through other handlers.
        handler.removeCallbacksAndMessages(null);
        view = null;
    }
}
