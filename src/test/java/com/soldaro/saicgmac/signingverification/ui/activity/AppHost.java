/*
 * Drives the whole app under Robolectric with the local portal running. The run starts at the
 * launcher activity, pages to the second slide and enters, logs in, and then follows the
 * post-login jump, printing each screen along the way. open, next, click, type, shown and describe
 * come from Screens, and next() returns the activity that the previous action started.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.soldaro.saicgmac.signingverification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app in its host: starts the manifest's launcher screen with the portal stand-in on loopback
 * (user alice), then logs in and opens the home screen, printing each screen it reaches.
 * Run with: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * Prints the screen's description and returns the screen, so a step can print and reassign in
     * one line.
     */
    private static Activity show(Activity screen) {
        System.out.println(describe(screen));
        return screen;
    }

    @Test
    public void run() throws Exception {
        startPortal();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher class is looked up from the package manager's launch intent, so the run
            // follows the manifest instead of naming a class.
            Activity screen = show(open(Class.forName(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    .getComponent().getClassName()).asSubclass(Activity.class)));
            // Idling for a simulated second lets the first screen's delayed posts run before its
            // pager is moved.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((ViewPager) shown(screen, R.id.viewPager)).setCurrentItem(1);
            shadowOf(getMainLooper()).idle();
            show(screen);
            // bt_enter is tapped only after paging to item 1.
            click(screen, R.id.bt_enter);
            screen = show(next());
            type(screen, R.id.edit_account, ACCOUNT);
            type(screen, R.id.edit_password, PASSWORD);
            click(screen, R.id.bt_login);
            screen = show(next());
            click(screen, R.id.txt_jump);
            show(next());
        } finally {
            // The finally block stops the portal even when a step throws, so later tests can start
            // their own server.
            stopPortal();
        }
    }
}
