/*
 * Keeps one ToggleObservable behind static methods: register creates the manager on first use, and
 * setEnabled passes the given flag to the registry's notifyToggle. setEnabled and unregister do
 * nothing before the first register, and a flag set then is not kept for later observers.
 */
package com.soldaro.saicgmac.signingverification.common.observermanager;

import com.soldaro.saicgmac.signingverification.common.observer.ToggleObserver;
import com.soldaro.saicgmac.signingverification.common.observer.observable.ToggleObservable;

/**
 *
 * <p>Description:观察一个bool标怒的观察者管理者</p>
 */
public class ToggleObserverManager {

    private static ToggleObserverManager instance;

    private final ToggleObservable registry = new ToggleObservable();

    /**
     * 注册一个观察者
     */
    public static void register(ToggleObserver observer) {
        getInstance().addObserver(observer);
    }

    /**
     * 解除一个观察者
     */
    public static void unregister(ToggleObserver observer) {
        if (null != instance)
            getInstance().removeObserver(observer);
    }

    /**
     * 设置一个true/false的值，通知观察者状态变更
     */
    public static void setEnabled(boolean enabled) {
        // The flag is forwarded on each call and not stored here.
        if (null != instance)
            getInstance().dispatchEnabled(enabled);
    }

    /* 通知状态变更*/
    private void dispatchEnabled(boolean enabled) {
        registry.notifyToggle(enabled);
    }

    private static ToggleObserverManager getInstance() {
        if (null == instance) {
            // The second check under the class lock keeps concurrent first registrations from
            // making two managers.
            synchronized (ToggleObserverManager.class) {
                if (null == instance)
                    instance = new ToggleObserverManager();
            }
        }
        return instance;
    }

    private void addObserver(ToggleObserver observer) {
        registry.registerObserver(observer);
    }

    private void removeObserver(ToggleObserver observer) {
        registry.unregisterObserver(observer);
    }
}
