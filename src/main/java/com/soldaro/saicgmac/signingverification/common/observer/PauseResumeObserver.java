package com.soldaro.saicgmac.signingverification.common.observer;

/**
 *
 * <p>Description:操作两步曲观察者接口定义</p>
 */
public interface PauseResumeObserver {

    /**
     * The login side, dispatched by PauseResumeObserverManager.notifyFirst.
     */
    void onLogin();

    void onLogout();
}
