/*
 * Callback with one onChanged notification, registered through DefaultObserverManager.
 */
package com.soldaro.saicgmac.signingverification.common.observer;

/**
 *
 * <p>Description:简单的观察者接口定义</p>
 */
public interface SimpleObserver {

    void onChanged();
}
