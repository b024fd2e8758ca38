package com.soldaro.saicgmac.signingverification.app.base;

/**
 * Marker interface checked in BaseActivity#onCreate.
 */
public interface ViewInjectable {
}
