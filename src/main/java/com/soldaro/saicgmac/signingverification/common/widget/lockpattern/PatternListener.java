/*
 * Receives a fresh list from LockPatternView on each finger-up that chose at least one cell, so it
 * may keep or change the list.
 */
package com.soldaro.saicgmac.signingverification.common.widget.lockpattern;

import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;

import java.util.List;

/**
 * Told by LockPatternView when the finger leaves the grid, with the cells in the order drawn.
 */
public interface PatternListener {
    void onPatternDetected(List<LockPatternCell> pattern);
}
