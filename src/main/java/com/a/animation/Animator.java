/*
 * Abstract animation base that keeps a listener list created on the first add and set back to null
 * when emptied, so getListeners may return null. copy, also used by clone, makes a shallow clone
 * with its own list holding the same listener objects.
 */
package com.a.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    ArrayList<AnimatorListener> listeners = null;

    /**
     * Default start and cancel do nothing; subclasses that animate override them.
     */
    public void start() {
    }

    public abstract Animator setDuration(long duration);

    public abstract void setInterpolator(Interpolator interpolator);

    public void addListener(AnimatorListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    public void cancel() {
    }

    public abstract boolean isRunning();

    public void removeListener(AnimatorListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    public Object clone() {
        return this.copy();
    }

    /**
     * Delegates to isRunning unless a subclass overrides it.
     */
    public boolean isStarted() {
        return isRunning();
    }

    /**
     * Returns the internal list itself, not a copy, or null when no listener is registered.
     */
    public ArrayList<AnimatorListener> getListeners() {
        return listeners;
    }

    public void removeAllListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    public Animator copy() {
        try {
            // super.clone copies the listeners reference, so it is replaced with a new list to
            // keep add and remove on the clone from changing this instance.
            Animator clone = (Animator) super.clone();
            if (listeners != null) {
                ArrayList<AnimatorListener> oldListeners = listeners;
                clone.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    clone.listeners.add(oldListeners.get(i));
                }
            }
            return clone;
        } catch (CloneNotSupportedException cns) { //should never happen
            throw new AssertionError();
        }
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
