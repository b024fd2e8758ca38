/*
 * Checks SoldaroApp as Robolectric starts it from the manifest. The app opens its database and its
 * DAO at start-up. An exception thrown on any thread leads to CrashActivity showing the message
 * and stack trace. exitApp finishes the screens that are still open and leaves alone one that is
 * already destroyed.
 */
package com.soldaro.saicgmac.signingverification.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.ui.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoldaroAppTest {

    @Test
    public void startsAsSoldaroAppAndOpensItsDatabase() {
        SoldaroApp app = (SoldaroApp) RuntimeEnvironment.getApplication();
        assertNotNull(SoldaroApp.getApplicatDao());
        // Each Robolectric test starts on an empty database.
        assertEquals(0, SoldaroApp.getApplicatDao().count());
        assertTrue(app.getDatabasePath("applicat_db").exists());
    }

    @Test
    public void uncaughtExceptionOpensCrashActivityShowingIt() throws Exception {
        SoldaroApp app = (SoldaroApp) RuntimeEnvironment.getApplication();
        // The exception is thrown on a worker thread, so the app's handler has to catch it off the
        // main thread.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        thread.start();
        // join returns once the handler has run, so the started intent is already recorded.
        thread.join();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), started.getComponent().getClassName());
        CrashActivity activity = Robolectric.buildActivity(CrashActivity.class, started).setup().get();
        String text = ((TextView) activity.findViewById(R.id.txt_exception)).getText().toString();
        assertTrue(text, text.startsWith("boom in worker"));
        // The lambda's frame names this test class, so the text contains the trace and not only
        // the message.
        assertTrue(text, text.contains("SoldaroAppTest"));
    }

    @Test
    public void exitFinishesTheOpenScreensAndHoldsNoDestroyedOne() {
        // Destroyed before exitApp, so it must no longer be reachable from the app's list of open
        // screens.
        ActivityController<HelpActivity> destroyed = Robolectric.buildActivity(HelpActivity.class).setup();
        destroyed.pause().stop().destroy();
        HelpActivity open = Robolectric.buildActivity(HelpActivity.class).setup().get();

        SoldaroApp.exitApp();
        assertTrue(open.isFinishing());
        // A destroyed activity that exitApp never touched reports false here.
        assertFalse(destroyed.get().isFinishing());
    }
}
