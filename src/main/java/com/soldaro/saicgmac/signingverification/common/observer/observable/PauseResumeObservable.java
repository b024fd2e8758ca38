/*
 * Broadcasts login and logout to every observer added through the inherited registerObserver,
 * calling each one on the notifying thread.
 */
package com.soldaro.saicgmac.signingverification.common.observer.observable;

import android.database.Observable;

import com.soldaro.saicgmac.signingverification.common.observer.PauseResumeObserver;

/**
 * Registry of {@link PauseResumeObserver}s; each notify call reaches every registered observer, latest first.
 */
public class PauseResumeObservable extends Observable<PauseResumeObserver> {
    public void notifyLogin() {
        synchronized (mObservers) {
            // The list lock makes registration from other threads wait; walking down from the end
            // means an observer removing itself does not cause a skip.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogin();
            }
        }
    }

    public void notifyLogout() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogout();
            }
        }
    }
}
