/*
 * Keeps one saved gesture in the app preferences. savePattern stores a digest of the drawn cells,
 * checkPattern recomputes it and compares, and hasPattern and clearPattern manage the stored
 * entry.
 */
package com.soldaro.saicgmac.signingverification.common.widget.lockpattern;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;

import java.util.List;

/**
 * Stores the gesture pattern as a SHA-256 of its ordered cells under its own preference key.
 */
public class LockPatternUtils {

    private static final String KEY_LOCK_PATTERN = "key_lock_pattern";

    private final Context context;

    public LockPatternUtils(Context context) {
        this.context = context;
    }

    /**
     * Each cell becomes one digit 0..8 (row*3+column), so (0,0),(1,1),(2,2) gives "048". Order
     * matters, and two different sequences never give the same string.
     */
    private static String patternHash(List<LockPatternCell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternCell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return CryptoUtil.sha256Hex(builder.toString());
    }

    public boolean hasPattern() {
        return SharedPrefs.hasPreference(context, KEY_LOCK_PATTERN);
    }

    public boolean checkPattern(List<LockPatternCell> pattern) {
        String stored = SharedPrefs.getStringPreference(context, KEY_LOCK_PATTERN, null);
        // With nothing saved the stored value is null, and every pattern fails.
        return stored != null && stored.equals(patternHash(pattern));
    }

    public void savePattern(List<LockPatternCell> pattern) {
        SharedPrefs.putStringPreference(context, KEY_LOCK_PATTERN, patternHash(pattern));
    }

    public void clearPattern() {
        SharedPrefs.removePreference(context, KEY_LOCK_PATTERN);
    }
}
