package com.soldaro.saicgmac.signingverification.common.observer.observable;

import android.database.Observable;

import com.soldaro.saicgmac.signingverification.common.observer.StartStopObserver;

/**
 * Registry of {@link StartStopObserver}s; each notify call reaches every registered observer, latest first.
 */
public class StartStopObservable extends Observable<StartStopObserver> {
    public void notifyStart() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStart2();
            }
        }
    }

    public void notifyStop() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStop();
            }
        }
    }
}
