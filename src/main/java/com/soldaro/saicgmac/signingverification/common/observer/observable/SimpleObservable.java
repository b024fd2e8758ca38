/*
 * Fires onChanged on every registered SimpleObserver, synchronously on the caller's thread while
 * the observer list is locked.
 */
package com.soldaro.saicgmac.signingverification.common.observer.observable;

import android.database.Observable;

import com.soldaro.saicgmac.signingverification.common.observer.SimpleObserver;

/**
 * Registry of {@link SimpleObserver}s; each notify call reaches every registered observer, latest first.
 */
public class SimpleObservable extends Observable<SimpleObserver> {
    public void notifyChanged() {
        synchronized (mObservers) {
            // Reverse index order keeps the loop valid if the current observer unregisters itself.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }
}
