/*
 * Announces the first, second or third step to every registered ThreeStepObserver. No order
 * between the three calls is enforced here, so any step may be sent at any time.
 */
package com.soldaro.saicgmac.signingverification.common.observer.observable;

import android.database.Observable;

import com.soldaro.saicgmac.signingverification.common.observer.ThreeStepObserver;

/**
 * Registry of {@link ThreeStepObserver}s; each notify call reaches every registered observer, latest first.
 */
public class ThreeStepObservable extends Observable<ThreeStepObserver> {
    public void notifyStepOne() {
        synchronized (mObservers) {
            // Counting down from size-1 to 0 reaches the most recently registered observer first.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStepOne();
            }
        }
    }

    public void notifyStepTwo() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStepTwo();
            }
        }
    }

    public void notifyStepThree() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStepThree();
            }
        }
    }
}
