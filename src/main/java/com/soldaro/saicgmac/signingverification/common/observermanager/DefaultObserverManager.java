/*
 * Wraps one lazily created SimpleObservable behind static methods. register creates the manager on
 * first use, notifyObservers forwards to the registry's notifyChanged, and unregister removes an
 * observer. Notifying or unregistering before the first register does nothing.
 */
package com.soldaro.saicgmac.signingverification.common.observermanager;

import com.soldaro.saicgmac.signingverification.common.observer.SimpleObserver;
import com.soldaro.saicgmac.signingverification.common.observer.observable.SimpleObservable;

/**
 *
 * <p>Description:简单的观察者管理者</p>
 */
public class DefaultObserverManager {

    private static DefaultObserverManager instance;

    private final SimpleObservable registry = new SimpleObservable();

    /**
     * 通知所有观察者
     */
    public static void notifyObservers() {
        // Reading the field instead of calling getInstance avoids creating a manager only to
        // notify an empty registry.
        if (null != instance)
            getInstance().dispatchNotify();
    }

    /**
     * 注册一个观察者
     */
    public static void register(final SimpleObserver observer) {
        getInstance().addObserver(observer);
    }

    /**
     * 解除一个观察者的注册
     */
    public static void unregister(final SimpleObserver observer) {
        if (null != instance)
            getInstance().removeObserver(observer);
    }

    /* 通知所有观察者 */
    private void dispatchNotify() {
        registry.notifyChanged();
    }

    private static DefaultObserverManager getInstance() {
        // Checked outside the lock so later calls skip locking, and again inside it so two first
        // registrations cannot create two managers.
        if (null == instance) {
            synchronized (DefaultObserverManager.class) {
                if (null == instance)
                    instance = new DefaultObserverManager();
            }
        }
        return instance;
    }

    /* 添加一个观察者 */
    private void addObserver(final SimpleObserver observer) {
        registry.registerObserver(observer);
    }

    /* 移除一个观察者 */
    private void removeObserver(final SimpleObserver observer) {
        registry.unregisterObserver(observer);
    }
}
