/*
 * Callback taking a boolean flag, registered through ToggleObserverManager.
 */
package com.soldaro.saicgmac.signingverification.common.observer;

/**
 *
 * <p>Description:观察一个bool标怒的观察者接口定义</p>
 */
public interface ToggleObserver {

    void onToggle(boolean enabled);
}
