/*
 * Checks that a gesture pattern saved through the setup presenter is stored only after two
 * identical draws, and that it then matches only the same cells in the same order. It also checks
 * that logging off clears the pattern. The view helper gives presenters a dynamic-proxy view, and
 * cells turns grid indexes into cells. The test reads the results back through a separate
 * LockPatternUtils over the same context.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;

import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.mvp.contract.GestureSetupContract;
import com.soldaro.saicgmac.signingverification.mvp.contract.SplashContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LockPatternPresenterTest {

    /** A view that is always attached and does nothing. */
    @SuppressWarnings("unchecked")
    static <T> T view(Class<T> type) {
        // Every boolean method answers true and every other call returns null, so the presenter
        // sees a live view and no UI work happens.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
    }

    static List<LockPatternCell> cells(int... indexes) {
        List<LockPatternCell> list = new ArrayList<>();
        for (int i : indexes) {
            // Indexes run row by row over a 3×3 grid: 4 gives row 1, column 1, and 7 gives row 2,
            // column 1.
            list.add(new LockPatternCell(i / 3, i % 3));
        }
        return list;
    }

    @Test
    public void savedPatternMatchesOnlySameCellsInSameOrderAndLogOffClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A login value stored beforehand lets the later assertion show that saving a pattern
        // leaves key_password untouched.
        SharedPrefs.putStringPreference(context, "key_password", "login-hash");
        LockPatternUtils store = new LockPatternUtils(context);

        GestureSetupContract.Presenter setup = new LockPatternPresenter(context, view(GestureSetupContract.View.class));
        // restart begins a new setup; the first savePattern records a draw and the second must
        // repeat it exactly.
        setup.restart();
        setup.savePattern(cells(0, 1, 2, 4, 6));
        setup.savePattern(cells(0, 1, 2, 4, 7));   // second draw differs: nothing saved
        assertFalse(store.hasPattern());

        // The failed round left nothing stored, so this round starts from scratch.
        setup.restart();
        setup.savePattern(cells(0, 1, 2, 4, 6));
        setup.savePattern(cells(0, 1, 2, 4, 6));
        assertTrue(store.hasPattern());
        assertTrue(store.checkPattern(cells(0, 1, 2, 4, 6)));
        // A reversed order and a four-cell prefix both fail, so order and length both count.
        assertFalse(store.checkPattern(cells(6, 4, 2, 1, 0)));
        assertFalse(store.checkPattern(cells(0, 1, 2, 4)));
        assertEquals("login-hash", SharedPrefs.getStringPreference(context, "key_password", null));

        // The logoff here comes from the splash screen's presenter, not the setup presenter, yet
        // it clears the same stored pattern.
        new ResetPatternPresenter(context, view(SplashContract.View.class)).logoff();
        assertFalse(store.hasPattern());
    }
}
