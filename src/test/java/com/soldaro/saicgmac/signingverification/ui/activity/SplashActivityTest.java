/*
 * Checks the splash screen's routing. The first launch starts DataService and shows the guide
 * pager, whose enter button on page two leads to LoginActivity. Preferences persist within the
 * test, so later launches skip the guide. They still route to LoginActivity with no stored account
 * or with an account but no pattern, and go to PatternCheckActivity once a pattern is saved too.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.ui.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Opens a fresh splash and gives it one second of looper time to route, then returns and
     * consumes the name of the screen it started.
     */
    private static String routeAfterSplash() {
        open(SplashActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return startedName();
    }

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesRouteToLoginOrGesture() {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(SplashActivity.class);
        // The service is checked on the first launch, before any routing.
        assertEquals(DataService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) shown(splash, R.id.viewPager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        click(splash, R.id.bt_enter);
        assertEquals("LoginActivity", startedName());

        assertEquals("LoginActivity", routeAfterSplash());
        SharedPrefs.putStringPreference(app, "key_account", ACCOUNT);
        assertEquals("LoginActivity", routeAfterSplash());
        // A four-cell pattern is saved, the top row plus the centre, next to the stored account.
        new LockPatternUtils(app).savePattern(Arrays.asList(new LockPatternCell(0, 0), new LockPatternCell(0, 1),
                new LockPatternCell(0, 2), new LockPatternCell(1, 1)));
        assertEquals("PatternCheckActivity", routeAfterSplash());
    }
}
