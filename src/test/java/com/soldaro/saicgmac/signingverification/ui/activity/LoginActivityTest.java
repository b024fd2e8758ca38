/*
 * Tests LoginActivity against the local portal, which is started before and stopped after each
 * test. The login helper opens a fresh login screen, types the credentials, taps login and returns
 * the intent it started. The test checks the blank-field toasts, the remaining-attempts message
 * after a wrong password, the first successful login leading to gesture setup, a repeat login
 * going to the main screen, and bob's login going to the password change screen.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.soldaro.saicgmac.signingverification.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test gets its own portal, stopped in tearDown.
        startPortal();
    }

    @After
    public void tearDown() {
        stopPortal();
    }

    private static Intent login(String account, String password) {
        Activity login = open(LoginActivity.class);
        type(login, R.id.edit_account, account);
        type(login, R.id.edit_password, password);
        click(login, R.id.bt_login);
        // The next screen is taken from the started intent, not from a running activity.
        return started();
    }

    @Test
    public void passwordLoginRefusesBlanksCountsAttemptsAndRoutesOn() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.bt_login);
        assertEquals("账号不能为空", toast());
        type(login, R.id.edit_account, ACCOUNT);
        click(login, R.id.bt_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.bt_login);
        // The wrong-password reply comes from the server asynchronously, so the test polls for the
        // toast. One failure leaves 4 attempts.
        await(() -> toast().startsWith("密码错误"));
        assertEquals("密码错误，还有 4 次机会", toast());

        Intent first = login(ACCOUNT, PASSWORD);
        assertEquals(PatternCreateULActivity.class.getName(), first.getComponent().getClassName());
        // The first login asks the gesture setup to go on to the main screen afterwards.
        assertTrue(first.getBooleanExtra("should_go_main", false));
        // the gesture setup is offered once; the account is remembered
        assertEquals(ACCOUNT, text(open(LoginActivity.class), R.id.edit_account));
        // The second login for the same account goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), login(ACCOUNT, PASSWORD).getComponent().getClassName());
        // The same password for bob leads to the password change screen instead.
        assertEquals(ModifyPasswordActivity.class.getName(), login("bob", PASSWORD).getComponent().getClassName());
    }
}
