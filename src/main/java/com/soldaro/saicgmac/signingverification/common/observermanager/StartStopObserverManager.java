/*
 * Keeps one StartStopObservable behind static methods, created lazily by register. notifyFirst
 * forwards to the registry's notifyEditingStarted and notifySecond to notifyEditingStopped, with
 * no check on their order. Before the first register, both notifications and unregister do
 * nothing.
 */
package com.soldaro.saicgmac.signingverification.common.observermanager;

import com.soldaro.saicgmac.signingverification.common.observer.StartStopObserver;
import com.soldaro.saicgmac.signingverification.common.observer.observable.StartStopObservable;

/**
 *
 * <p>Description:操作两步曲观察者管理者</p>
 */
public class StartStopObserverManager {

    private static StartStopObserverManager instance;

    /**
     * Shared by all static calls through the single instance.
     */
    private final StartStopObservable registry = new StartStopObservable();

    /**
     * 通知所有第一个阶段的观察者，注意不要与第二个混淆
     */
    public static void notifyFirst() {
        if (null != instance)
            getInstance().dispatchFirst();
    }

    /**
     * 通知所有第二个阶段的观察者，注意不要与第一个混淆
     */
    public static void notifySecond() {
        if (null != instance)
            getInstance().dispatchSecond();
    }

    /**
     * 注册这个操作的观察者，注意区分不同操作的两步曲
     */
    public static void register(final StartStopObserver observer) {
        // Creates the manager if needed; notifications sent before this reach nobody.
        getInstance().addObserver(observer);
    }

    /**
     * 解除这个操作的观察者的注册，注意区分不同操作的两步曲
     */
    public static void unregister(final StartStopObserver observer) {
        if (null != instance)
            getInstance().removeObserver(observer);
    }

    /* 第一个阶段 */
    private void dispatchFirst() {
        registry.notifyEditingStarted();
    }

    /**
     * 添加一个观察者
     */
    private void addObserver(final StartStopObserver observer) {
        registry.registerObserver(observer);
    }

    /* 第二个阶段 */
    private void dispatchSecond() {
        registry.notifyEditingStopped();
    }

    /**
     * 移除一个观察者
     */
    private void removeObserver(final StartStopObserver observer) {
        registry.unregisterObserver(observer);
    }

    private static StartStopObserverManager getInstance() {
        if (null == instance) {
            // The class lock plus second check keeps concurrent first registrations from building
            // two managers.
            synchronized (StartStopObserverManager.class) {
                if (null == instance)
                    instance = new StartStopObserverManager();
            }
        }
        return instance;
    }
}
