/*
 * Supplies the device-side pieces the capture tests need and Robolectric lacks. install registers
 * the camera infos and grants permissions. createSurfaces calls the surfaceCreated callbacks that
 * a real window would deliver. frame builds a preview buffer sized to the camera. waitFor polls a
 * condition while running the main looper, so results posted back from worker threads get
 * delivered.
 */
package com.soldaro.saicgmac.signingverification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test set-up for the capture screens: the device's cameras and permissions, the preview surfaces
 * Robolectric never creates by itself, and waiting for work done on other threads.
 */
public final class CameraHost {

    private CameraHost() {
    }

    /**
     * Camera 0 faces back, camera 1 front; CAMERA and RECORD_AUDIO are granted.
     */
    public static void install() {
        // Orientations are in degrees, as Camera.CameraInfo defines them.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Tells every SurfaceView's callbacks that its surface exists.
     */
    public static void createSurfaces(Activity activity) {
        // Posted main-thread work runs first, so the view tree walked below is the one the
        // activity has built so far.
        shadowOf(Looper.getMainLooper()).idle();
        createSurfaces(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first over the view tree; a SurfaceView's own children are not visited.
     */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, while idleFor advances only the looper's clock;
        // without the wall-clock check a condition that never holds would spin forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives worker threads time to run between looper steps.
            Thread.sleep(10);
        }
    }

    /**
     * A grey NV21 frame of the camera's current preview size.
     */
    public static byte[] frame(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 takes 1.5 bytes per pixel, a full luma plane plus an interleaved chroma plane at
        // half resolution both ways; 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Chroma of 128 is neutral, so after conversion every pixel is plain grey.
        java.util.Arrays.fill(frame, (byte) 128);
        return frame;
    }
}
