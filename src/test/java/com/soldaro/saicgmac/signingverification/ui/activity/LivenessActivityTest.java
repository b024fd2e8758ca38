package com.soldaro.saicgmac.signingverification.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.soldaro.saicgmac.signingverification.CameraHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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
        CameraHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("初始化失败 code：" + FaceLiveness.RET_INVALID_LICENSE, ShadowToast.getTextOfLatestToast());
    }
}
