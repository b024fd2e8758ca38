/*
 * Runs DataService under Robolectric against a local PortalServer with user alice, and records
 * every observer callback as a word in events. setUp starts the server, points portal.url at it,
 * registers this test with both observer managers and logs in, then waits for a token. Each test
 * writes waiting applicants with real files, then calls startService, which sets the network type
 * and sends the two connectivity broadcasts. await polls while draining the main looper. The
 * assertions check what the portal received, what was removed locally and the order of events.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.observer.SimpleObserver;
import com.soldaro.saicgmac.signingverification.common.observer.ThreeStepObserver;
import com.soldaro.saicgmac.signingverification.common.observermanager.DefaultObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.ThreeStepObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.mvp.contract.LoginContract;
import com.soldaro.saicgmac.signingverification.stubs.PortalServer;
import com.soldaro.saicgmac.signingverification.ui.service.DataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.presenter.LockPatternPresenterTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload service as the app runs it: started like the splash screen does, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadMonitorPresenterTest implements ThreeStepObserver, SimpleObserver {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Upload steps one, two and three add uploading, finished and paused; list changes add lists,
     * so the order of callbacks can be asserted.
     */
    private final List<String> events = new ArrayList<>();
    private PortalServer portal;
    private ServiceController<DataService> service;

    @Override public void onStepOne() { events.add("uploading"); }
    @Override public void onStepTwo() { events.add("finished"); }
    @Override public void onStepThree() { events.add("paused"); }
    @Override public void onChanged() { events.add("lists"); }

    @Before
    public void setUp() throws Exception {
        // The server starts with port 0 and baseUrl() is read afterwards, so the URL always comes
        // from the running server.
        portal = PortalServer.start(0).addUser("alice", "Old#pass1", "Alice", "Dealer A", false);
        // This is set before the login below and cleared in tearDown, so each test points
        // portal.url at its own server.
        System.setProperty("portal.url", portal.baseUrl());
        ThreeStepObserverManager.register(this);
        DefaultObserverManager.register(this);
        // Login finishes asynchronously, so setUp waits for the current token before any test
        // starts.
        new LoginPresenter(context, view(LoginContract.View.class)).login("alice", "Old#pass1");
        await(() -> SoldaroApp.getCurrentToken() != null);
    }

    @After
    public void tearDown() {
        // service is only assigned in startService, so every test must call it before this runs.
        service.destroy();
        DefaultObserverManager.unregister(this);
        portal.stop();
        System.clearProperty("portal.url");
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // There are at most 1000 rounds of 10 ms, about ten seconds. A timeout returns quietly and
        // leaves the caller's assertions to fail. Each round idles the main looper so that
        // callbacks posted by background work get to run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** A waiting applicant with one member whose three files lie in the photo, capture and video folders. */
    private Applicant waitingApplicant(String task, List<File> files) throws Exception {
        // The applicant is inserted with a null id, and its id is read afterwards to link the
        // member row.
        Applicant applicant = new Applicant(null, "alice", task, ApplicantStatus.STATUS_WAITTING, null, new Date());
        SoldaroApp.getApplicatDao().insert(applicant);
        // Each file holds its own path as bytes, so the portal's copy can be compared with the
        // expected content without reading the file back.
        String[] paths = {StoragePaths.photoDir + "/" + task + "-id.jpg", StoragePaths.captureDir + "/" + task + "-face.jpg",
                StoragePaths.videoDir + "/" + task + ".mp4"};
        for (String path : paths) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), path.getBytes());
            files.add(file);
        }
        // The card number is stored encrypted through CryptoUtil, as the app stores it.
        SoldaroApp.getMemberDao().insert(new Member(null, applicant.getApplicantId(), MemberRole.ROLE_APPLICANT,
                "Name " + task, CryptoUtil.encryptString("110101199003070011"), 1, paths[0], paths[1], paths[2]));
        return applicant;
    }

    /** Starts the service as the splash screen does, on a connected network of the given type, which the system announces twice. */
    private void startService(int networkType) {
        // The network is marked connected with the requested type before the service starts, so
        // the service's first check sees it.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        // The intent matches the splash screen's start; startCommand passes flags 0 and start id
        // 1.
        service = Robolectric.buildService(DataService.class, new Intent(context, DataService.class)).create().startCommand(0, 1);
        // Two broadcasts are sent, so an off-WiFi run reports its pause once for each, as the
        // second test expects.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Test
    public void waitingApplicantsAreSentWithTheirFilesAndRemovedOnceComplete() throws Exception {
        List<File> files = new ArrayList<>();
        Applicant first = waitingApplicant("T-001", files);
        Applicant second = waitingApplicant("T-002", files);

        startService(ConnectivityManager.TYPE_WIFI);
        await(() -> events.contains("finished"));

        // There is one form per waiting applicant.
        assertEquals(2, portal.formIds().size());
        for (String formId : portal.formIds()) {
            // The form field really is spelled Uaer_id, and it must hold the logged-in user's id.
            assertEquals(String.valueOf(SoldaroApp.getCurrentUser().getId()), portal.form(formId).get("Uaer_id"));
            String task = portal.form(formId).get("task_number");
            assertEquals(3, portal.files(formId).size());
            // Only the video is compared byte for byte. It is looked up by file name, for example
            // T-001.mp4, and must hold the bytes of its own path.
            assertArrayEquals((StoragePaths.videoDir + "/" + task + ".mp4").getBytes(), portal.files(formId).get(task + ".mp4"));
        }
        // After a complete upload, both the database rows and the files on disk are gone.
        assertNull(ApplicatRepository.findById(first.getApplicantId()));
        assertNull(ApplicatRepository.findById(second.getApplicantId()));
        for (File file : files) {
            assertFalse(file.exists());
        }
        // uploading comes first and finished comes last, with at least one list change between
        // them and no pause.
        assertEquals("uploading", events.get(0));
        assertFalse(events.contains("paused"));
        assertTrue(events.contains("lists"));
        assertEquals("finished", events.get(events.size() - 1));
    }

    @Test
    public void nothingIsSentOffWifiWhenUploadIsWifiOnly() throws Exception {
        // With this preference set, a mobile connection must not upload.
        SharedPrefs.putBooleanPreference(context, "key_upload_when_wifi", true);
        Applicant applicant = waitingApplicant("T-003", new ArrayList<>());

        startService(ConnectivityManager.TYPE_MOBILE);
        // After the first event, a further 200 ms and another idle give the second broadcast time
        // to report, so exactly two paused events are expected.
        await(() -> !events.isEmpty());
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("paused", "paused"), events);
        assertTrue(portal.formIds().isEmpty());
        // The applicant keeps the waiting status, so it is still queued.
        assertEquals(ApplicantStatus.STATUS_WAITTING, ApplicatRepository.findById(applicant.getApplicantId()).getStatus());
    }
}
