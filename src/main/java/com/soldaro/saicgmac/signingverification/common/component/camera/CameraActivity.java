/*
 * Base activity that hosts a camera preview fragment and owns the CameraController behind it.
 * onCreate sets the layout, then finds or adds the preview fragment, then builds the controller,
 * then calls the subclass's initViews, so subclasses can use the controller from initViews onward.
 * Each preview frame reaches onPreviewFrame, is turned and compressed by ImageRotator, and the
 * result goes to onFrameProcessed on the UI thread. Subclasses supply layout, container and
 * facing, and drive switching, reopening, torch and tap-to-focus through the protected helpers,
 * with focus outcomes returned through onFocusResult.
 */
package com.soldaro.saicgmac.signingverification.common.component.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;

import cn.soldaro.camera.CameraController;
import cn.soldaro.camera.CameraHolder;

import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.common.util.ImageRotator;

/**
 * Acts as the CameraHolder by returning its controller, as the controller's frame listener, and as
 * the fragment's surface callback, whose onSurfaceCreated does nothing here.
 */
public abstract class CameraActivity extends BaseActivity
                implements CameraHolder, CameraController.PreviewFrameListener, CameraPreviewFragment.SurfaceCallback {
    private CameraPreviewFragment previewFragment;

    /**
     * Null until initCamera runs in onCreate; closeCamera, isPreviewing and hasFlash check for
     * null, while the other helpers use it directly.
     */
    private CameraController cameraManager;
    /**
     * This is static, so the facing choice outlives the activity instance and is shared by every
     * subclass. switchCamera and reopenCamera branch on it.
     */
    protected static boolean frontCamera = true;

    protected abstract int getLayoutId();

    /**
     * Id of the view that holds the preview fragment; it is also the lookup key for an existing
     * fragment and the size reference for focusOnArea.
     */
    protected abstract int getContainerId();

    protected void setupPreviewFragment(){
        previewFragment = (CameraPreviewFragment) getSupportFragmentManager().findFragmentById(getContainerId());
        // A fragment already in the container, such as one restored by the fragment manager, is
        // reused as found; only a newly made one gets this activity set as its surface callback.
        if (previewFragment == null){
            previewFragment = CameraPreviewFragment.newInstance();
            previewFragment.setSurfaceCallback(this);
            addFragment(getContainerId(), previewFragment);
        }
    }

    protected void initCamera(){
        CameraController.setContext(this);

        cameraManager = new CameraController();
        // The preferred camera follows useFrontCamera, which returns true unless a subclass
        // overrides it.
        cameraManager.setPreferredCameraId(useFrontCamera() ? CameraController.getFrontCameraId() : CameraController.getBackCameraId());
        // Records the facing flag that switchCamera and reopenCamera later read.
        frontCamera = useFrontCamera();

        cameraManager.setDesiredPictureSize(1920, 1080);
        // Registers this activity so frames from the controller arrive in onPreviewFrame.
        cameraManager.addPreviewFrameListener(this);
    }

    protected abstract void initViews(final Bundle savedInstanceState);

//########################################  override  ########################################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The fragment is set up before the controller exists, and initViews runs last so a
        // subclass sees both.
        setupPreviewFragment();
        initCamera();
        initViews(savedInstanceState);
    }

    @Override
    public CameraController getCameraManager() {
        return cameraManager;
    }

//########################################  interface  ########################################

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(final byte[] data) {
        // A frame is dropped while no preview size is known.
        Camera.Size size = getCameraManager().getPreviewSize();
        if (size != null) {
            // The turning and compressing run on the thread that delivered the frame; only the
            // finished bytes are posted to the UI thread.
            final byte[] processed = ImageRotator.rotateAndCompress(
                    data, null,
                    cameraManager.getPreviewFormat(),
                    1.8f, 1.4f,
                    cameraManager.getPictureRotation(),
                    size.width, size.height);
            // A null result drops the frame without calling onFrameProcessed.
            if (processed != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFrameProcessed(processed);
                    }
                });
            }
        }
    }

//########################################  protected  ########################################

    protected boolean useFrontCamera(){
        // Default starts on the front camera; override to start on the back one.
        return true;
    }

    protected int getCameraFacing() {
        return cameraManager.getFacingStatus();
    }


    protected Camera getCurrentCamera() {
        return cameraManager.getCamera();
    }


    protected SurfaceHolder getPreviewSurfaceHolder() {
        return previewFragment.getSurfaceHolder();
    }

    /**
     * Does nothing when the controller was never created.
     */
    protected void closeCamera() {
        if (cameraManager != null){
            cameraManager.release();
        }
    }

    protected void captureFrame() {
        cameraManager.requestOneShotPreview();
    }

    /**
     * Flips the static facing flag and the preferred id together, then opens the camera, asks for
     * continuous-picture focus and starts preview. A failure while setting focus is only logged,
     * and preview still starts.
     */
    protected void switchCamera() {
        if(frontCamera){
            cameraManager.setPreferredCameraId(CameraController.getBackCameraId());
            frontCamera = false;
        }else{
            cameraManager.setPreferredCameraId(CameraController.getFrontCameraId());
            frontCamera = true;
        }

        cameraManager.openCamera(-1);

        try {
            Camera.Parameters parameters = getCameraManager().getCamera().getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 1连续对焦
            getCameraManager().getCamera().setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cameraManager.startPreview();
    }

    protected boolean isPreviewing() {
        return cameraManager != null && cameraManager.isPreviewing();

    }

    protected int getPreviewFormat() {
        return cameraManager.getPreviewFormat();
    }

    protected void toggleTorch() {
        // Without flash support the call is ignored.
        if (hasFlash()) {
            cameraManager.toggleTorch();
        }
    }

    protected boolean hasFlash() {
        return cameraManager != null && cameraManager.isFlashSupported(this);
    }

    protected boolean isTorchOn() {
        // Gives false when flash is unsupported, when there is no camera, or when reading the
        // parameters throws.
        if (hasFlash()) {
            try {
                Camera camera = cameraManager.getCamera();
                if (camera != null) {
                    return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    protected int getPictureRotation() {
        return cameraManager.getPictureRotation();
    }

    /**
     * Reopens using the current frontCamera value without toggling it, then reapplies focus and
     * restarts preview the same way switchCamera does.
     */
    protected void reopenCamera() {
        cameraManager.setPreferredCameraId(
                frontCamera ?
                        CameraController.getFrontCameraId() :
                        CameraController.getBackCameraId()
        );

        cameraManager.openCamera(-1);//打开相机

        try {
            Camera.Parameters parameters = getCameraManager().getCamera().getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 1连续对焦
            getCameraManager().getCamera().setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cameraManager.startPreview();

    }

    protected Point findBestPreviewSize(int width, int height, int sortMode) {
        return cameraManager.findBestPreviewSize(width, height, sortMode);
    }


    protected Camera.Size getPreviewSize() {
        return cameraManager.getPreviewSize();
    }


    /**
     * Maps a touch inside the preview container to a width x height focus rect. When not
     * previewing or when no preview size is known, onFocusResult(false) is called synchronously.
     * Otherwise the result arrives later on the UI thread.
     */
    protected void focusOnArea(int touchX, int touchY, int width, int height) {
        if (isPreviewing()){
            Camera.Size previewSize = cameraManager.getPreviewSize();
            if (previewSize != null){
                // The touch is mapped against the container view's current width and height, not
                // against the preview size.
                Rect focusArea = CameraController.calculateFocusArea(touchX, touchY,
                        findViewById(getContainerId()).getWidth(), findViewById(getContainerId()).getHeight(), width, height);
                cameraManager.autoFocusOnArea(focusArea, new CameraController.FocusCallback() {
                    @Override
                    public void onAutoFocusComplete(final boolean success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onFocusResult(success);
                            }
                        });
                    }
                });
            }else{
                onFocusResult(false);
            }
        }else{
            onFocusResult(false);
        }
    }

    /**
     * Default does nothing; override to react to the focus outcome, which always arrives on the UI
     * thread.
     */
    protected void onFocusResult(boolean success) {
    }

    /**
     * Called on the UI thread with the turned and compressed frame; default does nothing.
     */
    protected void onFrameProcessed(byte[] processed) {
    }

}
