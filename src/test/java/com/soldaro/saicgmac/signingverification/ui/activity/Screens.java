/*
 * Holds the shared setup and drivers for the screen tests. startPortal runs a portal server on
 * loopback with two users and puts its URL in a system property; stopPortal stops it and removes
 * the property, so the two must come in pairs around each test. The rest open activities through
 * Robolectric, wait by idling the main looper, and find views by id, looking only inside visible
 * subtrees. started and startedName each take one started intent off the application's queue.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.stubs.PortalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Shared setup for the screen tests and the host run: the portal stand-in on loopback with its
 * users, a signed-in user, and small drivers that open, find, click and follow screens.
 */
public final class Screens {
    /**
     * The account and password the portal server is started with and the tests log in with.
     */
    public static final String ACCOUNT = "alice";
    public static final String PASSWORD = "Pass#1234";
    /**
     * Set by startPortal and used by stopPortal, so calling stopPortal first fails with a
     * NullPointerException.
     */
    private static PortalServer portal;

    private Screens() {
    }

    /** Starts the stand-in with alice, and bob who must change his password, and points the app at it. */
    public static void startPortal() throws IOException {
        // Port 0 is passed to start, and the URL published afterwards is the one baseUrl reports.
        portal = PortalServer.start(0).addUser(ACCOUNT, PASSWORD, "Alice", "Dealer A", false)
                .addUser("bob", PASSWORD, "Bob", "Dealer B", true);
        System.setProperty("portal.url", portal.baseUrl());
    }

    public static void stopPortal() {
        portal.stop();
        System.clearProperty("portal.url");
    }

    /** The user the home tests work as, with no server round trip. */
    public static void signIn() {
        SoldaroApp.setCurrentUser(new User(1, ACCOUNT, "Alice", "Dealer A", 0, 0, 1, false, new Date()));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the caller's intent in place, and setup takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** Idles the main looper until the condition holds, waiting up to 5 s for the stand-in. */
    public static void await(BooleanSupplier condition) {
        // The loop makes up to 500 passes of idling and a 10 ms sleep, about five seconds. It
        // returns without failing on timeout, so callers check the result themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while waiting turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen started (waiting for it), not yet opened. */
    public static Intent started() {
        // Peeking waits without consuming, and the get that follows removes the intent. Each
        // started screen is returned once, and a second call waits for the next one.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    public static String startedName() {
        // Everything up to the last dot is removed, so a short name like .ui.activity.MainActivity
        // becomes MainActivity.
        return started().getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Opens the next screen started. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = started();
        // The screen is opened with the intent that started it, so its extras carry over.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The first shown view with this id (ids repeat across pages and tabs). */
    public static View shown(View root, int id) {
        // Skipping a subtree that is not visible hides matches under gone or invisible parents.
        // The search is depth-first in child order, and the first match wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    public static void click(Activity activity, int id) {
        // A missing or hidden view fails here with a NullPointerException. The idle afterwards
        // runs what the click posted.
        shown(activity, id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) shown(activity, id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) shown(root, id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String toast() {
        // When no toast has been shown, String.valueOf gives the text null, so calls such as
        // equals on the result never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The screen's name and its shown texts, e.g. "LoginActivity [登录 | 手势密码登录]". */
    public static String describe(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " [" + texts + "]";
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text from visible TextViews is collected, joined with a bar separator in
        // tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
