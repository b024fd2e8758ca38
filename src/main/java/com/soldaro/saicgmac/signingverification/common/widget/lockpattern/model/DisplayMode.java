/*
 * onDraw uses lineColorWrong only for Wrong; Correct uses lineColorRight.
 */
package com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model;

/**
 * How LockPatternView draws the current pattern: in the right colour or the wrong one.
 */
public enum DisplayMode {
    Correct,
    Wrong
}
