/*
 * Passes one boolean to every registered ToggleObserver; the same value reaches all of them in a
 * single locked pass.
 */
package com.soldaro.saicgmac.signingverification.common.observer.observable;

import android.database.Observable;

import com.soldaro.saicgmac.signingverification.common.observer.ToggleObserver;

/**
 * Registry of {@link ToggleObserver}s; each notify call reaches every registered observer, latest first.
 */
public class ToggleObservable extends Observable<ToggleObserver> {
    public void notifyToggle(boolean enabled) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onToggle(enabled);
            }
        }
    }
}
