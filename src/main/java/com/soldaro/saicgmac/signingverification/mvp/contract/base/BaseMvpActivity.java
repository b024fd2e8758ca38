/*
 * Bridges MvpActivity to the contract presenters: createPresenter defers to each subclass's
 * initPresenter, so every screen supplies its own BasePresenter. The fragment helpers add or
 * remove in one transaction each and commit it at once, fading when anim is set. findFragment
 * looks a fragment up by the same tag that addFragment gives it, so a screen can check before
 * adding a second copy.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.soldaro.saicgmac.signingverification.mvp.base.MvpActivity;

/**
 * Screen whose presenter comes from initPresenter. It also stacks tagged fragments over its
 * layout, with an optional fade.
 */
public abstract class BaseMvpActivity extends MvpActivity<BasePresenter> {

    protected abstract BasePresenter initPresenter();

    @Override
    protected BasePresenter createPresenter() {
        return initPresenter();
    }

    protected Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void addFragment(int containerViewId, Fragment fragment, String tag, boolean anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (anim) {
            // The animations are set before add or remove because they apply only to operations
            // queued after them in the transaction.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(containerViewId, fragment, tag).commit();
    }

    protected void removeFragment(Fragment fragment, boolean anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (anim) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.remove(fragment).commit();
    }

    protected void hideProgressDialog() {
        dismissLoading();
    }

    protected void showErrorToast(String message) {
        showLongToast(message);
    }
}
