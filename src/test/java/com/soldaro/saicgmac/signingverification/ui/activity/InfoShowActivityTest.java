/*
 * Tests InfoShowActivity, the applicant form, on top of the Screens helpers for sign-in, opening
 * screens, clicks and toasts. capture taps a tile, checks which screen it starts, and answers with
 * the save path the form itself chose. The first test fills a new application with all three
 * captures, including the RECORD_AUDIO request, and submits it as waiting for upload; it also
 * shows that an incomplete form is refused and kept as a draft. The other tests reopen a draft and
 * save it in place, and cover photo preview with retake and an ID card scan that fills the form.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.soldaro.saicgmac.signingverification.ui.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.applicant.Applicant;
import com.soldaro.saicgmac.signingverification.common.applicant.ApplicantStatus;
import com.soldaro.saicgmac.signingverification.common.applicant.Member;
import com.soldaro.saicgmac.signingverification.common.db.ApplicatRepository;
import com.soldaro.saicgmac.signingverification.common.observer.StartStopObserver;
import com.soldaro.saicgmac.signingverification.common.observermanager.StartStopObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoShowActivityTest {
    /**
     * The same value is typed or scanned in and then compared with the decrypted stored card
     * number.
     */
    private static final String ID_NUMBER = "310101199001011234";
    /**
     * Collects the editing start and stop callbacks in order.
     */
    private final StringBuilder editing = new StringBuilder();

    /** Taps a tile of the applicant's form and returns the capture screen's result to it. */
    private static String capture(Activity edit, int tile, Class<?> screen, String extra, String result) {
        // Tiles are looked up inside the applicant's member frame, not the whole screen.
        edit.findViewById(R.id.frame_member_applicant).findViewById(tile).performClick();
        // The form's own request is answered with RESULT_OK and the path it asked for, as if the
        // capture screen had saved there.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        String path = request.intent.getStringExtra(extra);
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(result, path));
        // Idling lets the form handle the result before the next step.
        shadowOf(getMainLooper()).idle();
        return path;
    }

    @Test
    public void aCompleteApplicationWaitsForUploadAndAnIncompleteOneIsADraft() {
        signIn();
        StartStopObserverManager.register(new StartStopObserver() {
            @Override
            public void onEditingStarted() {
                editing.append("start ");
            }

            @Override
            public void onEditingStopped() {
                editing.append("stop ");
            }
        });
        Activity main = open(MainActivity.class);
        click(main, R.id.linear_add);
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        // The request code is read here because the same request is handed back to main at the
        // end.
        assertEquals(135, add.requestCode);
        // The screen is built through a controller so it can be destroyed later, which fires the
        // stop callback.
        ActivityController<InfoShowActivity> controller = Robolectric.buildActivity(InfoShowActivity.class, add.intent).setup();
        InfoShowActivity edit = controller.get();
        View form = edit.findViewById(R.id.frame_member_applicant);
        ((TextView) form.findViewById(R.id.edit_card_name)).setText("张三");
        ((TextView) form.findViewById(R.id.edit_card_nuumber)).setText(ID_NUMBER);
        String photo = capture(edit, R.id.relative_photo, CaptureActivity.class, "extra_photo_save_path", "result_photo_save_path");
        // A returned photo is shown at the tile's full height.
        assertEquals(form.findViewById(R.id.relative_photo).getHeight(), form.findViewById(R.id.img_result_photo).getHeight());
        String face = capture(edit, R.id.relative_capture, LivenessActivity.class, "extra_capture_save_path", "result_capture_save_path");

        // the video needs RECORD_AUDIO, asked again after a refusal: its grant reaches the form,
        // which then starts the recorder
        shadowOf(edit.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        form.findViewById(R.id.relative_video).performClick();
        assertEquals("APP需要获取音频录制权限才能正常工作", toast());
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Robolectric does not deliver permission results by itself, so the grant is applied and
        // passed to the form by hand.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the same tile starts the recorder.
        String video = capture(edit, R.id.relative_video, RecorderActivity.class, "extra_recorder_video_save_path", "result_recorder_video_save_path");

        click(edit, R.id.bt_submit);
        // A complete form returns RESULT_OK and closes.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        controller.destroy();
        // Exactly one start and one stop are recorded for the editing session.
        assertEquals("start stop ", editing.toString());
        List<Applicant> waiting = ApplicatRepository.findWaitingByAccount(ACCOUNT);
        assertEquals(1, waiting.size());
        Member applicant = waiting.get(0).getMembers().get(0);
        assertEquals("张三", applicant.getCardName());
        // The number is stored encrypted and must decrypt back to what was typed.
        assertEquals(ID_NUMBER, CryptoUtil.decryptString(applicant.getCardNumber()));
        // Concatenating the paths checks all three, in order, with one assertion.
        assertEquals(photo + face + video, applicant.getPhotoPath() + applicant.getCapturePath() + applicant.getVideoPath());
        // Handing the result to main must refresh its uploading list to show the new applicant.
        shadowOf(main).receiveResult(add.intent, shadowOf(edit).getResultCode(), null);
        assertEquals(1, ((RecyclerView) shown(main, R.id.recycleView_uploading)).getAdapter().getItemCount());

        // A second form gets only a name, so it is incomplete.
        edit = open(InfoShowActivity.class);
        ((TextView) edit.findViewById(R.id.frame_member_applicant).findViewById(R.id.edit_card_name)).setText("李四");
        click(edit, R.id.bt_submit);
        assertEquals("资料不完整，请补充后再提交", toast());
        // Going back saves the incomplete form as a pending draft under the signed-in account.
        edit.onBackPressed();
        assertEquals("李四", ApplicatRepository.findPendingByAccount(ACCOUNT).get(0).getMembers().get(0).getCardName());
    }

    @Test
    public void aDraftReopensFilledAndIsSavedBackInPlace() {
        signIn();
        // The draft is stored directly through MainActivityTest.save, so the form opens data it
        // did not write.
        Applicant draft = MainActivityTest.save(ACCOUNT, "张三", ApplicantStatus.STATUS_PENDING);
        // applicat_id makes the form load that draft instead of starting a new one.
        Activity edit = open(InfoShowActivity.class, new Intent().putExtra("applicat_id", draft.getApplicantId()));
        View form = edit.findViewById(R.id.frame_member_applicant);
        // The stored encrypted number is shown decrypted.
        assertEquals(ID_NUMBER, ((TextView) form.findViewById(R.id.edit_card_nuumber)).getText().toString());
        ((TextView) form.findViewById(R.id.edit_card_name)).setText("张三丰");
        edit.onBackPressed();
        List<Applicant> pending = ApplicatRepository.findPendingByAccount(ACCOUNT);
        assertEquals(1, pending.size());
        // The same id and number show the draft was updated in place rather than added as a new
        // row.
        assertEquals(draft.getApplicantId(), pending.get(0).getApplicantId());
        assertEquals(draft.getNumber(), pending.get(0).getNumber());
        assertEquals("张三丰", pending.get(0).getMembers().get(0).getCardName());
        assertEquals(ID_NUMBER, CryptoUtil.decryptString(pending.get(0).getMembers().get(0).getCardNumber()));
    }

    @Test
    public void previewsRetakeAndTheCardScanFillsTheForm() throws Exception {
        signIn();
        Activity edit = open(InfoShowActivity.class);
        View form = edit.findViewById(R.id.frame_member_applicant);
        String photo = capture(edit, R.id.relative_photo, CaptureActivity.class, "extra_photo_save_path", "result_photo_save_path");
        // with a photo the tile previews it; "retake" (137) starts the camera again
        form.findViewById(R.id.relative_photo).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(edit).getNextStartedActivityForResult();
        // Once a photo exists, tapping the tile opens a preview of that file instead of the
        // camera.
        assertEquals(photo, preview.intent.getStringExtra("data_path"));
        shadowOf(edit).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("result_photo_operation", 137));
        // The preview's answer leads straight to a new camera request.
        assertEquals(CaptureActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());

        form.findViewById(R.id.img_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ISCardScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("请将身份证放入框内", scan.intent.getStringExtra(ISCardScanActivity.EXTRA_KEY_TIPS));
        // The temporary file plays the scanned card image that the scan screen returns.
        File card = File.createTempFile("card", ".jpg");
        shadowOf(edit).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ISCardScanActivity.EXTRA_RESULT_IMAGE_PATH, card.getAbsolutePath())
                .putExtra(ISCardScanActivity.EXTRA_RESULT_NAME, "王五").putExtra(ISCardScanActivity.EXTRA_RESULT_NUMBER, ID_NUMBER));
        assertEquals("王五", ((TextView) form.findViewById(R.id.edit_card_name)).getText().toString());
        assertEquals(ID_NUMBER, ((TextView) form.findViewById(R.id.edit_card_nuumber)).getText().toString());
        edit.onBackPressed();
        String saved = ApplicatRepository.findPendingByAccount(ACCOUNT).get(0).getMembers().get(0).getPhotoPath();
        // After back, the photo path points under photoDir, the file exists there, and the
        // temporary scan file is gone.
        assertTrue(saved, saved.startsWith(StoragePaths.photoDir) && new File(saved).exists() && !card.exists());
    }
}
