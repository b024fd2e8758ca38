/*
 * Tests the face liveness screen and its detector's model setup. The first test opens
 * LivenessActivity with a capture path, creates its surfaces and waits for a toast, then checks
 * that camera 1 was opened and that the detector's licence refusal code was shown. The second
 * calls FaceLiveness.init directly: with assets lacking the model the copy fails and leaves no
 * file behind, and with the app's assets the model is copied in full before init fails on the
 * licence.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.soldaro.saicgmac.signingverification.CameraHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import cn.soldaro.LivenessDetectionSDK.FaceLiveness;

@RunWith(RobolectricTestRunner.class)
public class LivenessActivityTest {

    @Test
    public void frontCameraStartsDetectorAndTheRefusedLicenceIsShown() throws Exception {
        CameraHost.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LivenessActivity.class)
                .putExtra("extra_capture_save_path", new File(app.getFilesDir(), "data/capture/c.jpg").getPath());
        LivenessActivity activity = Robolectric.buildActivity(LivenessActivity.class, intent).setup().get();
        CameraHost.createSurfaces(activity);
        // The detector starts only after the surfaces exist, so the test waits for its toast.
        CameraHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("初始化失败 code：" + FaceLiveness.RET_INVALID_LICENSE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedModelCopyLeavesNoPartialFileSoTheNextInitCopiesItWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // assets without the model files: the copy fails after the file was created
        Context noModels = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        File model = new File(app.getFilesDir(), "model/face.tracker.bin");
        assertEquals(FaceLiveness.RET_CREATE_MODEL_FILE_FAIL, new FaceLiveness(noModels).init("Demo/Sample", "Trail"));
        // No partial file may remain, or the next init could take a truncated model as already
        // copied.
        assertFalse(model.exists());

        // Init now fails on the licence, but only after the model was copied, so the file must
        // match the asset byte for byte.
        assertEquals(FaceLiveness.RET_INVALID_LICENSE, new FaceLiveness(app).init("Demo/Sample", "Trail"));
        try (InputStream asset = app.getAssets().open("face.tracker.bin")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(model.toPath()));
        }
    }
}
