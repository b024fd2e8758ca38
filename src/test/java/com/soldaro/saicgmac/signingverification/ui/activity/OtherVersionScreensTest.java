/*
 * Tests a second login screen, a gesture-change screen and the QR scan screen, each opened by an
 * explicit Intent. The login tests run against the local portal server started before each test,
 * while the pattern tests seed SharedPrefs and LockPatternUtils directly and draw with
 * PatternActivitiesTest.draw. The scan test grants the camera, lets looper time pass until the
 * time-out hint shows, then posts a decode-success message to the barcode view's private handler
 * and checks that the decoded text comes back as the activity result.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.PatternActivitiesTest.draw;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;
import com.soldaro.saicgmac.signingverification.stubs.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** LoginActivity2, ModifyPwdActivity and QrScanActivity, each started by an explicit Intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {
    /**
     * The application context serves as the preference and pattern store, the same one the
     * activities read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startPortal();
    }

    @After
    public void tearDown() {
        stopPortal();
    }

    /**
     * Turns cell indexes 0 to 8, counted row by row, into row and column pairs: 5 becomes row 1,
     * column 2, and 6 becomes row 2, column 0.
     */
    private static List<LockPatternCell> cells(int... indexes) {
        List<LockPatternCell> list = new ArrayList<>();
        for (int i : indexes) {
            list.add(new LockPatternCell(i / 3, i % 3));
        }
        return list;
    }

    @Test
    public void login2RefusesWrongPasswordWithAttemptsLeftThenLogsInAndOpensHome() {
        Activity login = open(LoginActivity2.class);
        click(login, R.id.bt_message_confirm); // the first start's info step
        type(login, R.id.edit_account, ACCOUNT);
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.bt_login);
        // The toast arrives after the server answers, so the test waits for it first. After one
        // wrong try the count shown is MAX_ATTEMPTS minus one.
        await(() -> toast().contains("次机会"));
        assertEquals("密码错误，还有 " + (PortalServer.MAX_ATTEMPTS - 1) + " 次机会", toast());

        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.bt_login);
        await(() -> ShadowDialog.getLatestDialog() != null); // the one-time gesture prompt
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // startedName consumes the intent for the home screen, and the login screen must also be
        // finishing.
        assertEquals("MainActivity", startedName());
        assertTrue(login.isFinishing());
        assertEquals(ACCOUNT, SoldaroApp.getCurrentUser().getAccount());
    }

    @Test
    public void login2WithStoredCredentialsOpensThePatternAndLogsInWithIt() {
        // Seeds the preferences so the screen skips its first-start step and finds stored
        // credentials. The password is stored as the encrypted SHA-256 hex of the plain password,
        // and a saved pattern makes the screen log in through drawing alone.
        SharedPrefs.putBooleanPreference(app, "key_is_first_enter_app", false);
        SharedPrefs.putStringPreference(app, "key_account", ACCOUNT);
        SharedPrefs.putStringPreference(app, "key_password", CryptoUtil.encryptString(CryptoUtil.sha256Hex(PASSWORD)));
        new LockPatternUtils(app).savePattern(cells(0, 1, 2, 5));
        Activity login = open(LoginActivity2.class);
        draw(login, 0, 1, 2, 5);
        assertEquals("MainActivity", startedName());
    }

    @Test
    public void modifyPwdChecksStoredPatternThenSavesNewOneDrawnTwice() {
        LockPatternUtils store = new LockPatternUtils(app);
        store.savePattern(cells(0, 1, 2, 5));
        Activity screen = open(ModifyPwdActivity.class);
        // The first draw must match the stored pattern. The next two draw the same new pattern,
        // and only that pattern must then be accepted by the store.
        draw(screen, 0, 1, 2, 5);
        draw(screen, 6, 4, 2, 5);
        draw(screen, 6, 4, 2, 5);
        assertTrue(store.checkPattern(cells(6, 4, 2, 5)));
        assertEquals("密码修改成功", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qrScanShowsTimeOutHintThenReturnsTheDecodedBarcode() throws Exception {
        // The permission and one registered camera let the scanner open a camera under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // the host's player gets a media entry for the library's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity scan = open(QrScanActivity.class);
        View hint = scan.findViewById(R.id.txt_scan_time_out_hint);
        assertEquals(View.GONE, hint.getVisibility());
        // The hint stays hidden at first and shows once twenty seconds of looper time have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // what the library's decoder thread posts when it reads a code
        BarcodeView view = ((DecoratedBarcodeView) scan.findViewById(R.id.scan_view)).getBarcodeView();
        // The private resultHandler field is read by reflection, so a message can be posted to it
        // with the library's decode-succeeded id and a QR result.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("SV-0001", null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        // Handling the result ends in finishing, so the test waits for that before reading the
        // result code and the returned text.
        await(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("SV-0001", shadowOf(scan).getResultIntent().getStringExtra(Intents.Scan.RESULT));
    }
}
