/*
 * Runs ApiImpl against a local PortalServer stub whose base URL is passed through the portal.url
 * system property. Every callback is a dynamic proxy that queues the call's name and arguments.
 * outcome() then idles the main looper until one entry is queued and hands it back. The tests
 * cover login and its retry counter, the password policy and password change, and a full form
 * submission followed by uploads of each missing file.
 */
package com.soldaro.saicgmac.signingverification.app.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.common.applicant.PasswordPolicy;
import com.soldaro.saicgmac.signingverification.common.applicant.UploadInfo;
import com.soldaro.saicgmac.signingverification.common.applicant.User;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.stubs.PortalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiImplTest {
    private static final String PASSWORD = "Old#pass1";
    /**
     * A singleton shared by every test; each test gets a fresh stub server and property from
     * setUp.
     */
    private final ApiImpl api = ApiImpl.getInstance();
    private final List<Object[]> calls = new ArrayList<>();
    private PortalServer portal;

    @Before
    public void setUp() throws IOException {
        // One account exists per test; its password is sent only as a SHA-256 hex digest, as
        // login() shows.
        portal = PortalServer.start(0).addUser("alice", PASSWORD, "Alice", "Dealer A", false);
        System.setProperty("portal.url", portal.baseUrl());
    }

    @After
    public void tearDown() {
        portal.stop();
        System.clearProperty("portal.url");
    }

    /** A callback of the given type that records each outcome (all but onFinish) as {name, args...}. */
    @SuppressWarnings("unchecked")
    private <T> T callback(Class<T> type) {
        // The proxy returns null from every method, so it fits only callback interfaces whose
        // methods return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // onFinish is skipped so that each request leaves exactly one entry, its outcome, for
            // outcome() to take.
            if (!method.getName().equals("onFinish")) {
                List<Object> call = new ArrayList<>(Arrays.asList(method.getName()));
                call.addAll(Arrays.asList(args));
                calls.add(call.toArray());
            }
            return null;
        });
    }

    /** Idles the main looper until the outcome of the pending call arrives. */
    private Object[] outcome() throws InterruptedException {
        // Up to 1000 rounds of 10 ms (about 10 s); if nothing has arrived, remove(0) throws and
        // the test fails.
        for (int i = 0; i < 1000 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return calls.remove(0);
    }

    private Object[] login(String password) throws InterruptedException {
        api.login("alice", CryptoUtil.sha256Hex(password), callback(ApiCallbacks.LoginCallback.class));
        return outcome();
    }

    @Test
    public void loginGivesTokenAndUserRetriesOnWrongPasswordAndFailsWithoutServer() throws Exception {
        Object[] ok = login(PASSWORD);
        assertEquals("onSuccess", ok[0]);
        assertNotNull(ok[1]);
        assertEquals("alice", ((User) ok[2]).getAccount());
        assertEquals("Alice", ((User) ok[2]).getName());

        // A wrong password gives onRetry with the attempts left, one below the stub's maximum
        // after the first failure.
        assertArrayEquals(new Object[]{"onRetry", PortalServer.MAX_ATTEMPTS - 1}, login("wrong"));

        // With the server stopped the request fails at the connection, giving onError with the
        // network message and the IOException.
        portal.stop();
        Object[] down = login(PASSWORD);
        assertEquals("onError", down[0]);
        assertEquals("网路异常", down[1]);
        assertTrue(down[2] instanceof IOException);
    }

    @Test
    public void passwordRulesAreFetchedAndChangeNeedsTheOldPassword() throws Exception {
        String token = (String) login(PASSWORD)[1];
        api.getPwdRules(token, callback(ApiCallbacks.PwdRuleCallback.class));
        PasswordPolicy policy = (PasswordPolicy) outcome()[1];
        assertEquals(8, policy.getMinLength());
        assertTrue(policy.meetsPolicy("New#pass2"));
        assertFalse(policy.meetsPolicy("newpass2"));

        String newHash = CryptoUtil.sha256Hex("New#pass2");
        ApiCallbacks.ModifyPasswordCallback modify = callback(ApiCallbacks.ModifyPasswordCallback.class);
        // A wrong old password gets the error message and a null exception; the policy check on
        // newHash is not what fails here.
        api.changePassword(3, 1, null, token, CryptoUtil.sha256Hex("wrong"), newHash, modify);
        assertArrayEquals(new Object[]{"onError", "原密码不正确！", null}, outcome());
        api.changePassword(3, 1, null, token, CryptoUtil.sha256Hex(PASSWORD), newHash, modify);
        // On success the callback receives the new hash back.
        assertArrayEquals(new Object[]{"onSuccess", newHash}, outcome());

        assertEquals("onSuccess", login("New#pass2")[0]);
        // The old password is refused after the change, so the server really stores the new hash.
        assertEquals("onRetry", login(PASSWORD)[0]);
    }

    /**
     * Writes a small file at each of the photo, capture and video paths; each file's content is
     * key + path, so every file is different. It then inserts the member with the encrypted ID
     * number.
     */
    private Member member(long aid, MemberRole role, String key, String idNumber) throws IOException {
        String[] paths = {StoragePaths.photoDir + "/" + key + ".jpg", StoragePaths.captureDir + "/" + key + ".jpg",
                StoragePaths.videoDir + "/" + key + ".mp4"};
        for (String path : paths) {
            new File(path).getParentFile().mkdirs();
            Files.write(new File(path).toPath(), (key + path).getBytes());
        }
        Member member = new Member(null, aid, role, "Name " + key, CryptoUtil.encryptString(idNumber), 1,
                paths[0], paths[1], paths[2]);
        SoldaroApp.getMemberDao().insert(member);
        return member;
    }

    @Test
    public void formIsSubmittedAndItsFilesUploadedUntilComplete() throws Exception {
        Object[] ok = login(PASSWORD);
        String token = (String) ok[1];
        Applicant applicant = new Applicant(null, "alice", "T-001", ApplicantStatus.STATUS_WAITTING, null, new Date());
        SoldaroApp.getApplicatDao().insert(applicant);
        Member owner = member(applicant.getApplicantId(), MemberRole.ROLE_APPLICANT, "owner", "110101199003070011");
        member(applicant.getApplicantId(), MemberRole.ROLE_APPLICANT_SPOUSE, "spouse", "110101199104080022");

        api.submitForm(token, ((User) ok[2]).getId(), applicant, callback(ApiCallbacks.FormSubmitCallback.class));
        Object[] submitted = outcome();
        assertEquals("onSuccess", submitted[0]);
        // The server's id for the form is the third argument of onSuccess.
        String formId = (String) submitted[2];
        JSONObject identity = new JSONObject(portal.form(formId).get("identityinformation"));
        // The stub receives the same encrypted card number that is stored on the member.
        assertEquals(owner.getCardNumber(), identity.getString("id_no"));
        assertEquals("T-001", portal.form(formId).get("task_number"));

        // The status query looks the form up through the tag id, so it is set to the id the server
        // returned.
        applicant.setTagId(formId);
        ApiCallbacks.FormStatusCallback status = callback(ApiCallbacks.FormStatusCallback.class);
        api.getFormStatus(token, applicant, status);
        @SuppressWarnings("unchecked")
        List<UploadInfo> missing = (List<UploadInfo>) outcome()[2];
        // Two members with three files each give 6 missing uploads.
        assertEquals(6, missing.size());
        for (UploadInfo info : missing) {
            api.uploadEnclosure(token, info, callback(ApiCallbacks.UploadCallback.class));
            assertArrayEquals(new Object[]{"onResult", true}, outcome());
        }
        // The server keeps the video's bytes under the key "owner.mp4".
        assertArrayEquals(Files.readAllBytes(new File(owner.getVideoPath()).toPath()),
                portal.files(formId).get("owner.mp4"));

        api.getFormStatus(token, applicant, status);
        // Once nothing is missing the list argument is null, not empty.
        assertArrayEquals(new Object[]{"onSuccess", applicant, null}, outcome());
    }
}
