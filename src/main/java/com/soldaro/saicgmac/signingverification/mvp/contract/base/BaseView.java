/*
 * Base of every contract view; showMessage lets a presenter put text on screen without knowing
 * which screen it is.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract.base;

/**
 * What every contract's view offers its presenter.
 */
public interface BaseView {
    void showMessage(String message);

    /**
     * False once the view is finishing or gone, so late callbacks leave it alone.
     */
    boolean isActive();
}
