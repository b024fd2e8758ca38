/*
 * Shows a single NoticeDialog twice with different hint text, dismissing it in between, and checks
 * that the second showing displays the latest hint.
 */
package com.soldaro.saicgmac.signingverification.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void reusedDialogShowsTheLatestText() {
        // A plain Activity is enough to host the dialog.
        NoticeDialog dialog = NoticeDialog.create(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setTitleText("提示").setHintText("first").show();
        dialog.dismiss();
        dialog.setHintText("认证失败").show();

        assertEquals("认证失败", ((TextView) dialog.findViewById(R.id.txt_dialog_hint)).getText().toString());
    }
}
