/*
 * Keeps one ThreeStepObservable behind static methods, created by the first register call.
 * notifyFirst, notifySecond and notifyThird forward to notifyStepOne, notifyStepTwo and
 * notifyStepThree, and clearAll to unregisterAll; nothing enforces the order of the steps. Each
 * method except register has no effect while no manager exists.
 */
package com.soldaro.saicgmac.signingverification.common.observermanager;

import com.soldaro.saicgmac.signingverification.common.observer.ThreeStepObserver;
import com.soldaro.saicgmac.signingverification.common.observer.observable.ThreeStepObservable;

/**
 *
 * <p>Description:操作三步曲同步观察者管理者</p>
 */
public class ThreeStepObserverManager {

    private static ThreeStepObserverManager instance;

    private final ThreeStepObservable registry = new ThreeStepObservable();

    /**
     * 通知所有第一个阶段的观察者，注意不要与第二、第三个混淆
     */
    public static void notifyFirst() {
        // Reads the field directly so a notification sent before any register does not create a
        // manager.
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
     * 通知所有第三个阶段的观察者，注意不要与第一个混淆
     */
    public static void notifyThird() {
        if (null != instance)
            getInstance().dispatchThird();
    }

    /**
     * 注册这个操作的观察者，注意区分不同操作的三步曲
     */
    public static void register(final ThreeStepObserver observer) {
        // The only method that creates the manager.
        getInstance().addObserver(observer);
    }

    /**
     * 解除这个操作的观察者的注册，注意区分不同操作的三步曲
     *
     * @param observer 观察者
     */
    public static void unregister(final ThreeStepObserver observer) {
        if (null != instance)
            getInstance().removeObserver(observer);
    }

    /**
     * 清除所有观察者
     */
    public static void clearAll() {
        // Empties the registry but keeps the manager, so later notifications still run and reach
        // no one until observers register again.
        if (null != instance)
            getInstance().clearObservers();
    }

    /**
     * 添加一个观察者
     */
    private void addObserver(final ThreeStepObserver observer) {
        registry.registerObserver(observer);
    }

    /**
     * 移除一个观察者
     */
    private void removeObserver(final ThreeStepObserver observer) {
        registry.unregisterObserver(observer);
    }

    private void clearObservers() {
        registry.unregisterAll();
    }

    /* 第一个阶段 */
    private void dispatchFirst() {
        registry.notifyStepOne();
    }

    /* 第二个阶段 */
    private void dispatchSecond() {
        registry.notifyStepTwo();
    }

    /* 第三个阶段 */
    private void dispatchThird() {
        registry.notifyStepThree();
    }

    private static ThreeStepObserverManager getInstance() {
        // This outer if has no braces, but the synchronized block is its whole body, so the lock
        // is only taken while the instance is null.
        if (null == instance)
            synchronized (ThreeStepObserverManager.class) {
                if (null == instance)
                    instance = new ThreeStepObserverManager();
            }
        return instance;
    }
}
