/*
 * Callback with three step methods, registered through ThreeStepObserverManager.
 */
package com.soldaro.saicgmac.signingverification.common.observer;

/**
 *
 * <p>Description:操作三步曲同步观察者</p>
 */
public interface ThreeStepObserver {

    void onStepOne();

    void onStepTwo();

    void onStepThree();
}
