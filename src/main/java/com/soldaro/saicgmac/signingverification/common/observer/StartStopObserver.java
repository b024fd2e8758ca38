package com.soldaro.saicgmac.signingverification.common.observer;

/**
 *
 * <p>Description:操作两步曲观察者接口定义</p>
 */
public interface StartStopObserver {

    /**
     * The first of the two steps. onEditingStopped is the second.
     */
    void onEditingStarted();

    void onEditingStopped();
}
