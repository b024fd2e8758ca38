/*
 * Tests CaptureActivity under Robolectric with CameraHost's camera and the ShadowYuvImage shadow.
 * startPreview opens the screen with a save path, creates its surfaces and waits for the preview.
 * shoot taps the shutter and feeds one preview frame so a shot is taken. The tests cover the
 * retake-then-confirm flow that writes a JPEG, tap-to-focus on the touched point, and the camera
 * lifecycle, which opens only while the screen is resumed and frees the accelerometer at the end.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.soldaro.saicgmac.signingverification.CameraHost;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.ShadowYuvImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.soldaro.camera.CameraController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class CaptureActivityTest {

    /**
     * The same path goes in as extra_photo_save_path and must come back as result_photo_save_path.
     */
    private final File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/photo/id.jpg");

    private CaptureActivity startPreview() throws Exception {
        CameraHost.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("extra_photo_save_path", target.getPath());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        CameraHost.createSurfaces(activity);
        // The preview can only start once the surfaces exist, so the test polls until the camera
        // reports it is previewing.
        CameraHost.waitFor(() -> activity.getCameraManager().isPreviewing());
        return activity;
    }

    /** Takes a shot and waits for its preview. */
    private static void shoot(CaptureActivity activity) throws Exception {
        activity.findViewById(R.id.img_take_photo).performClick();
        Camera camera = activity.getCameraManager().getCamera();
        // The shot is built from a preview frame, so one frame pushed through the camera shadow
        // completes it. The test then waits for the confirm button to appear.
        shadowOf(camera).invokePreviewCallback(CameraHost.frame(camera));
        CameraHost.waitFor(() -> activity.findViewById(R.id.img_confirm) != null);
    }

    @Test
    public void shutterFrameIsConfirmedAsJpegAtTheSavePath() throws Exception {
        CaptureActivity activity = startPreview();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        shoot(activity);
        // Back closes the shot's preview, back to the camera
        View window = activity.getWindow().getDecorView();
        // A key-down followed by a key-up makes a full back press.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CameraHost.waitFor(() -> activity.findViewById(R.id.img_confirm) == null);
        // Back only closed the shot's preview: the confirm button is gone and the activity keeps
        // running.
        assertFalse(activity.isFinishing());
        shoot(activity);
        activity.findViewById(R.id.img_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(target.getPath(), shadowOf(activity).getResultIntent().getStringExtra("result_photo_save_path"));
        byte[] jpeg = Files.readAllBytes(target.toPath());
        // The first two bytes are joined big-endian; 0xFF and 0xD8 give 0xFFD8, the JPEG
        // start-of-image marker.
        assertEquals(0xFFD8, (jpeg[0] & 0xff) << 8 | jpeg[1] & 0xff);
    }

    @Test
    public void tapFocusesOnTheTouchedPointOfThePreview() throws Exception {
        CaptureActivity activity = startPreview();
        View container = activity.findViewById(R.id.camera_preview_container);
        // The touch lands at the container's centre.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                container.getWidth() / 2f, container.getHeight() / 2f, 0));

        // Camera focus areas use coordinates from -1000 to 1000 with 0 at the centre, so a centre
        // tap must give a rectangle centred on 0, within 1.
        Rect area = activity.getCameraManager().getCamera().getParameters().getFocusAreas().get(0).rect;
        assertEquals(0, area.centerX(), 1);
        assertEquals(0, area.centerY(), 1);
        assertTrue(area.toString(), area.width() > 0 && area.height() > 0);
    }

    @Test
    public void theCameraIsOpenedOnlyWhileTheScreenRunsAndTheSensorIsLetGoAtTheEnd() throws Exception {
        CameraHost.install();
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the activity can register a listener, which the last
        // assertion expects to be released.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The permission is denied first, so the camera cannot open yet.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("extra_photo_save_path", target.getPath());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CameraController camera = controller.get().getCameraManager();

        // the open is retried while the permission is missing; a pause ends the retries
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Granting the permission while paused must not open the camera, which shows that the
        // pause ended the retries.
        controller.pause();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(camera.isCameraOpen());
        // Resuming starts opening again, and this time the permission is there.
        controller.resume();
        CameraHost.waitFor(camera::isCameraOpen);

        // Only after the full pause, stop and destroy must no sensor listener remain.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
