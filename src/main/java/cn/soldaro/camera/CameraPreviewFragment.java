/*
 * Shows a camera preview in a SurfaceView that a subclass supplies through setSurfaceView.
 * onResume registers the surface callback and posts a task that opens the camera, retrying on some
 * result codes; on success a preview size is chosen, and a size change reported by the controller
 * resizes the view. Three flags (camera, layout, surface ready) gate the start: whichever of
 * setupPreview, adjustPreviewLayout or surfaceCreated sets the last one starts the preview.
 * onPause stops the preview and releases the camera.
 */
package cn.soldaro.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

public class CameraPreviewFragment extends CameraBaseFragment implements SurfaceHolder.Callback,
        CameraController.SizeListener {
    private static final String TAG = CameraPreviewFragment.class.getSimpleName();

    private SurfaceView surfaceView;
    private OrientationEventListener orientationListener;
    private int previewWidth, previewHeight;
    private boolean surfaceReady = false;
    private boolean cameraReady;
    private boolean layoutReady;
    private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private int fitMode = 2;

    /**
     * Synchronized entry for starting or stopping the preview; when the camera is not open it only
     * logs, so surfaceDestroyed and onPause can call it at any time.
     */
    private synchronized void updatePreview(boolean start, SurfaceHolder surfaceHolder) {
        if (!getCameraManager().isCameraOpen()) {
            Log.e(TAG, "Cannot operate the camera when it has not been opened!");
            return;
        }
        if (start) {
            getCameraManager().setPreviewDisplay(surfaceHolder);
            getCameraManager().startPreview();
        } else {
            getCameraManager().stopPreview();
        }
    }

    /**
     * Runs on the UI thread via surfaceView.post. Results -2 and -3 repost itself after 500 ms, 0
     * registers the size listener and defers sizing to a later post so the view has its laid-out
     * width and height, and any other result shows a toast.
     */
    private Runnable openCameraTask = new Runnable() {
        @Override
        public void run() {
            int cameraId = -1;
            int result;
            result = getCameraManager().openCamera(cameraId);
            if (result == -2 || result == -3) {
                Log.d(TAG, "Try open camera again in 500ms");
                surfaceView.postDelayed(this, 500);
            } else if (result == 0) {
                getCameraManager().addSizeListener(CameraPreviewFragment.this);
                surfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        previewWidth = surfaceView.getWidth();
                        previewHeight = surfaceView.getHeight();
                        if (getCameraManager().getDesiredPreviewSize() == null) {
                            // If the desired preview size was not set.
                            getCameraManager().setDesiredPreviewSize(previewWidth, previewHeight);
                        }
                        setupPreview();
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Open camera failed!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    protected void openCamera() {
        surfaceView.post(openCameraTask);
    }

    /**
     * Uses the desired size, or the view size when none is set, to pick a best preview size; if it
     * differs from the current one it is applied and layoutReady cleared, leaving the layout to
     * onPreviewSizeChanged, otherwise the layout is adjusted on a post unless already done.
     */
    protected void setupPreview() {
        CameraController cameraController = getCameraManager();
        Point previewSize = cameraController.getDesiredPreviewSize();
        if (previewSize == null) {
            previewSize = new Point(previewWidth, previewHeight);
        }
        Point bestSize = cameraController.findBestPreviewSize(previewSize.x, previewSize.y, 2);
        if (bestSize != null) {
            Camera.Size size = cameraController.getPreviewSize();
            // Example: a best size of 1280x720 while the camera runs 640x480 applies the new size;
            // an equal size skips applying.
            if (bestSize.x != size.width || bestSize.y != size.height) {
                layoutReady = false;
                cameraController.applyPreviewSize(bestSize.x, bestSize.y);
            } else {
                if (!layoutReady) {
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            adjustPreviewLayout();
                        }
                    });
                }
            }
        } else {
            Log.e(TAG, "Cannot find the best preview size!");
        }
        updateDisplayOrientation();
        // cameraReady is set even when no best size was found, so the start then depends only on
        // the other two flags.
        cameraReady = true;
        if (cameraReady && layoutReady && surfaceReady) {
            updatePreview(true, surfaceView.getHolder());
        }
    }

    /**
     * Combines the screen's configuration orientation with the last sensor angle, which stays
     * ORIENTATION_UNKNOWN until the sensor reports; skipped when the fragment has no activity.
     */
    protected void updateDisplayOrientation() {
        FragmentActivity context = getActivity();
        if (context != null) {
            CameraController cameraController = getCameraManager();
            int screenOrientation = context.getResources().getConfiguration().orientation;
            cameraController.configureOrientation(screenOrientation, orientation, true);
        }
    }

    /**
     * Asks the controller for a size matching the preview aspect ratio within the view size
     * captured after opening, and changes the layout params only when that differs from the
     * current view size; layoutReady is set even when no size comes back.
     */
    protected void adjustPreviewLayout() {
        CameraController cameraController = getCameraManager();
        Point size = cameraController.fitToAspectRatio(previewWidth, previewHeight, fitMode);
        if (size != null) {
            int w = surfaceView.getWidth();
            int h = surfaceView.getHeight();
            if (size.x != w || size.y != h) {
                // The cast assumes the SurfaceView sits in a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                setLayoutSize(params, size);
                Log.i(TAG, "Set preview window size: " + params.width + "x" + params.height + ".");
                surfaceView.setLayoutParams(params);
            }
        }
        layoutReady = true;
        if (cameraReady && layoutReady && surfaceReady) {
            updatePreview(true, surfaceView.getHolder());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int angle) {
                orientation = angle;
            }
        };
        orientationListener.enable();
    }

    @Override
    public void onDestroy() {
        // Enabled in onCreate, so the sensor listener ends with the fragment.
        orientationListener.disable();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Registered before openCamera so surfaceCreated reaches this fragment; removed again in
        // onStop.
        surfaceView.getHolder().addCallback(this);
        super.onResume();
        openCamera();
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (cameraReady && layoutReady && surfaceReady) {
            updatePreview(true, surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview must stop before the surface goes away; surfaceReady is cleared so a later
        // setup waits for a new surface.
        updatePreview(false, null);
        surfaceReady = false;
    }

    @Override
    public void onPause() {
        // The preview is stopped and the listener removed before the camera is released. A
        // pending open retry is dropped; onResume opens the camera again.
        surfaceView.removeCallbacks(openCameraTask);
        updatePreview(false, null);
        getCameraManager().removeSizeListener(this);
        getCameraManager().release();
        super.onPause();
    }

    @Override
    public void onPreviewSizeChanged(Camera.Size size) {
        Log.d(TAG, "Preview size changed! New size is " + size.width + "x" + size.height + ".");
        // Posted so the layout change runs on the UI thread whatever thread reported the size.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                adjustPreviewLayout();
            }
        });
    }

    @Override
    public void onPictureSizeChanged(Camera.Size size) {
    }

    @Override
    public void onStop() {
        super.onStop();
        surfaceView.getHolder().removeCallback(this);
    }

    /**
     * Must be called before onResume, which uses the view at once.
     */
    protected void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    protected void setLayoutSize(ViewGroup.LayoutParams layoutParams, Point size) {
        layoutParams.width = size.x;
        layoutParams.height = size.y;
    }
}
