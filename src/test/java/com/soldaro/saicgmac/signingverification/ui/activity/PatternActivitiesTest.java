/*
 * Draws lock patterns on the gesture screens by sending synthetic touch events, and checks the
 * hints, toasts and routes that follow. One test walks the whole path in order: set up a pattern,
 * which must pass a length check and a matching second draw; log in with it on the check screen;
 * then enter it wrongly until the lockout sends the user to LoginActivity and removes the saved
 * pattern. draw is shared with OtherVersionScreensTest. The local portal server runs for each test
 * because the check screen logs in with the stored credentials.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatternActivitiesTest {

    @Before
    public void setUp() throws Exception {
        startPortal();
    }

    @After
    public void tearDown() {
        stopPortal();
    }

    /** Drags a finger through the cells (0..8, row by row) of the screen's pattern view. */
    static void draw(Activity activity, int... cells) {
        // Cell centres sit at (2k+1)/6 of the view's width and height. Cell 5 is in column 2 and
        // row 1, so it is touched at x = 5/6 of the width and y = 3/6 of the height.
        LockPatternView view = (LockPatternView) shown(activity, R.id.lock_pattern_view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // Every event uses the same time stamp. The first cell is a DOWN and later cells are
            // MOVEs, so a single-cell pattern gets a DOWN and then an UP.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // One second of looper time lets delayed hint resets and screen changes run before the
        // caller checks them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void gestureSetupThenCheckRightWrongAndLockout() {
        // The should_go_main extra makes a successful setup open MainActivity.
        Activity setup = open(PatternCreateULActivity.class, new Intent().putExtra("should_go_main", true));
        // A three-cell pattern is refused. A four-cell one asks for a second draw, a different
        // second draw asks again, and a matching draw succeeds.
        draw(setup, 0, 1, 2);
        assertEquals("请重新输入密码", text(setup, R.id.txt_hint));
        draw(setup, 0, 1, 2, 5);
        assertEquals("请再绘制一次手势密码", text(setup, R.id.txt_hint));
        draw(setup, 2, 1, 0, 3);
        assertEquals("请再次输入手势密码", text(setup, R.id.txt_hint));
        draw(setup, 0, 1, 2, 5);
        assertEquals("手势设置成功", toast());
        assertEquals("MainActivity", startedName());

        // The check screen logs in with the stored account and the encrypted hash of the password,
        // so both are seeded before it opens.
        SharedPrefs.putStringPreference(setup, "key_account", ACCOUNT);
        SharedPrefs.putStringPreference(setup, "key_password", CryptoUtil.encryptString(CryptoUtil.sha256Hex(PASSWORD)));
        Activity check = open(PatternCheckActivity.class);
        draw(check, 0, 1, 2, 5);
        assertEquals("MainActivity", startedName());

        check = open(PatternCheckActivity.class);
        // One wrong draw leaves five tries. Five more make six failures in all, which brings the
        // lockout toast, the move to LoginActivity and the removal of the saved pattern.
        draw(check, 0, 1, 2);
        assertEquals("手势错误，还有 5 次输入机会", text(check, R.id.txt_wrong_hint));
        for (int i = 0; i < 5; i++) {
            draw(check, 2, 1, 0, 3);
        }
        assertEquals("累计错误 6 次，手势密码不可用", toast());
        assertEquals("LoginActivity", startedName());
        assertFalse(new LockPatternUtils(check).hasPattern());
    }
}
