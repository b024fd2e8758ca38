package com.soldaro.saicgmac.signingverification.app.base;

import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.c.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaro.saicgmac.signingverification.common.util.ToastUtils;

/**
 * Subclasses supply the layout id and set up their views in initViews. findViewById searches only
 * inside rootView.
 */
public abstract class BaseFragment extends l {
    protected String tag = getClass().getSimpleName();
    protected View rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initViews so subclasses can call findViewById there.
        // attachToRoot is false because the container adds the view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    protected int getColor(int resId) {
        return a_2.c(c(), resId);
    }

    protected void addFragment(l _fragment) {
        c().e().a().a(_fragment).b();
    }

    /**
     * rootView is null until the view is created, so calling this earlier throws
     * NullPointerException.
     */
    protected View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    protected void showToast(String message) {
        ToastUtils.showShort(c(), message);
    }
}
