/*
 * Checks the password-change screen against the local portal server, which starts before each test
 * and stops after it. The test logs in through LoginActivity first, then opens the change screen
 * and waits for the button that appears with the server's password rules. A table of bad entries
 * must each be refused with its own toast, and a correct entry must show success and close the
 * screen without starting another.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.soldaro.saicgmac.signingverification.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    /**
     * startPortal sets the portal.url system property and tearDown clears it, so each test gets
     * its own server.
     */
    @Before
    public void setUp() throws Exception {
        startPortal();
    }

    @After
    public void tearDown() {
        stopPortal();
    }

    @Test
    public void rulesFromTheServerRefuseBadEntriesAndAGoodOneOnlyClosesTheScreen() {
        Activity login = open(LoginActivity.class);
        type(login, R.id.edit_account, ACCOUNT);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.bt_login);
        // started() takes the login's next-screen intent off the queue, so the final check that
        // nothing else starts sees an empty queue.
        started();

        // opened from the settings, not the login flow
        Activity modify = open(ModifyPasswordActivity.class);
        // The check waits because the button becomes visible only after the rules text arrives.
        await(() -> modify.findViewById(R.id.bt_modify).getVisibility() == View.VISIBLE);
        assertTrue(text(modify, R.id.txt_pwd_roles), text(modify, R.id.txt_pwd_roles).contains("密码长度不小于 8 个字符长"));
        String[][] refused = {
                {"", "", "", "原密码不能为空"},
                {PASSWORD, "", "", "新密码不能为空"},
                {PASSWORD, "Ab#1", "", "密码长度不能少于8个字符长"},
                {PASSWORD, "abcdefgh", "", "密码组成不符合要求"},
                {PASSWORD, "New#pass2", "", "请再次输入新密码"},
                {PASSWORD, "New#pass2", "New#pass3", "两次输入的新密码不一致"}};
        // All three fields are retyped on every row, so each refusal comes from that row alone.
        // The rows follow the order of the checks: empty old password, empty new password, a
        // four-character new password below the minimum of eight, eight lowercase letters that
        // fail the composition rule, empty confirmation, then a confirmation that differs.
        for (String[] entry : refused) {
            type(modify, R.id.edit_old_password, entry[0]);
            type(modify, R.id.edit_new_password, entry[1]);
            type(modify, R.id.edit_confirm_password, entry[2]);
            click(modify, R.id.bt_modify);
            assertEquals(entry[3], toast());
        }
        // The old and new passwords of the last row stay in place, and only the confirmation
        // changes to match them.
        type(modify, R.id.edit_confirm_password, "New#pass2");
        click(modify, R.id.bt_modify);
        await(() -> toast().equals("密码修改成功"));
        shadowOf(getMainLooper()).idle();
        assertTrue(modify.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
