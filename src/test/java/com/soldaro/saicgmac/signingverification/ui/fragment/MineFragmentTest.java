/*
 * Drives the mine tab of MainActivity under Robolectric. It checks the account, name and company
 * lines, then checks three entries in turn. Turning off the wi-fi-only switch must store false.
 * The contract entry must open the help screen. Confirming log-off must start LoginActivity,
 * finish the main screen and clear the saved lock pattern and password.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsTheUserTogglesWifiOnlyOpensHelpAndLogsOff() throws Exception {
        signIn();
        Activity main = open(MainActivity.class);
        // The password and the pattern are saved first, so the final assertions show that log-off
        // removed them and not that they were never set.
        SharedPrefs.putStringPreference(main, "key_password", "hash");
        LockPatternUtils patterns = new LockPatternUtils(main);
        patterns.savePattern(Arrays.asList(new LockPatternCell(0, 0), new LockPatternCell(1, 1),
                new LockPatternCell(2, 2), new LockPatternCell(2, 1)));
        click(main, R.id.linear_mine);
        assertEquals("账号：alice", text(main, R.id.txt_account));
        assertEquals("姓名：Alice", text(main, R.id.txt_name));
        assertEquals("公司：Dealer A", text(main, R.id.txt_distributorName));

        click(main, R.id.linear_network);
        Activity settings = next();
        CompoundButton wifiOnly = (CompoundButton) shown(settings, R.id.switch_upload_when_wifi);
        assertTrue(wifiOnly.isChecked());
        wifiOnly.setChecked(false);
        // With a default of true, a missing key would fail here; only a stored false passes.
        assertFalse(SharedPrefs.getBooleanPreference(settings, "key_upload_when_wifi", true));

        click(main, R.id.linear_contract);
        String help = describe(next());
        assertTrue(help, help.startsWith("HelpActivity [帮助"));

        click(main, R.id.linear_logoff);
        // Log-off waits for a confirming dialog, so its confirm button is pressed on the latest
        // dialog Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        assertEquals("LoginActivity", startedName());
        assertTrue(main.isFinishing());
        assertFalse(patterns.hasPattern());
        assertFalse(SharedPrefs.hasPreference(main, "key_password"));
    }
}
