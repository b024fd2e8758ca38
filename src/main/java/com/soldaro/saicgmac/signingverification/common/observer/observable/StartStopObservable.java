/*
 * Tells registered observers that editing has started or stopped; the two methods differ only in
 * which callback they call.
 */
package com.soldaro.saicgmac.signingverification.common.observer.observable;

import android.database.Observable;

import com.soldaro.saicgmac.signingverification.common.observer.StartStopObserver;

/**
 * Registry of {@link StartStopObserver}s; each notify call reaches every registered observer, latest first.
 */
public class StartStopObservable extends Observable<StartStopObserver> {
    public void notifyEditingStarted() {
        synchronized (mObservers) {
            // Each callback runs inside the lock on mObservers, so a slow callback delays
            // registration and unregistration from other threads.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onEditingStarted();
            }
        }
    }

    public void notifyEditingStopped() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onEditingStopped();
            }
        }
    }
}
