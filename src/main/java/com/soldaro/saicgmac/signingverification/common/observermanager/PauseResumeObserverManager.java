/*
 * Keeps one PauseResumeObservable behind static methods, created by the first register call.
 * notifyFirst forwards to the registry's notifyLogin and notifySecond to notifyLogout; the manager
 * does not record which was sent last. Until a manager exists, unregister and both notifications
 * return without effect.
 */
package com.soldaro.saicgmac.signingverification.common.observermanager;

import com.soldaro.saicgmac.signingverification.common.observer.PauseResumeObserver;
import com.soldaro.saicgmac.signingverification.common.observer.observable.PauseResumeObservable;

/**
 *
 * <p>Description:操作两步曲观察者管理者</p>
 */
public class PauseResumeObserverManager {

    private static PauseResumeObserverManager instance;

    /**
     * The single registry that every register, unregister and notify call of this class reaches.
     */
    private final PauseResumeObservable registry = new PauseResumeObservable();

    /**
     * 通知所有第一个阶段的观察者，注意不要与第二个混淆
     */
    public static void notifyFirst() {
        // Dispatches the login side. It is skipped entirely while no observer has ever registered.
        if (null != instance)
            getInstance().dispatchFirst();
    }

    /**
     * 通知所有第二个阶段的观察者，注意不要与第一个混淆
     */
    public static void notifySecond() {
        // Dispatches the logout side. Nothing enforces that a login was sent first.
        if (null != instance)
            getInstance().dispatchSecond();
    }

    /**
     * 注册这个操作的观察者，注意区分不同操作的两步曲
     */
    public static void register(final PauseResumeObserver observer) {
        // The only entry that creates the manager, so observers must register before either
        // notification can reach anyone.
        getInstance().addObserver(observer);
    }

    /**
     * 解除这个操作的观察者的注册，注意区分不同操作的两步曲
     */
    public static void unregister(final PauseResumeObserver observer) {
        // Unregistering before any register returns without creating the manager.
        if (null != instance)
            getInstance().removeObserver(observer);
    }

    /* 第一个阶段 */
    private void dispatchFirst() {
        registry.notifyLogin();
    }

    /**
     * 添加一个观察者
     */
    private void addObserver(final PauseResumeObserver observer) {
        registry.registerObserver(observer);
    }

    /* 第二个阶段 */
    private void dispatchSecond() {
        registry.notifyLogout();
    }

    /**
     * 移除一个观察者
     */
    private void removeObserver(final PauseResumeObserver observer) {
        registry.unregisterObserver(observer);
    }

    private static PauseResumeObserverManager getInstance() {
        if (null == instance) {
            // The second null check under the class lock stops two concurrent first registrations
            // from each creating a manager and one registry being lost.
            synchronized (PauseResumeObserverManager.class) {
                if (null == instance)
                    instance = new PauseResumeObserverManager();
            }
        }
        return instance;
    }
}
