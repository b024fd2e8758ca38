/*
 * Base fragment whose subclasses supply a layout id and a view setup step. onCreateView inflates
 * the layout and stores the root before calling initViews, so lookups through findViewById work
 * inside initViews.
 */
package com.soldaro.saicgmac.signingverification.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaro.saicgmac.signingverification.common.util.ToastUtils;

public abstract class BaseFragment extends Fragment {
    protected String tag = getClass().getSimpleName();
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * The fragment must be attached, since getActivity supplies the context.
     */
    protected int getColor(int resId) {
        return ContextCompat.getColor(getActivity(), resId);
    }

    protected void removeFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Searches only this fragment's inflated root; before onCreateView has run, rootView is null
     * and this throws NullPointerException.
     */
    protected View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    protected void showToast(String message) {
        ToastUtils.showShort(getActivity(), message);
    }
}
