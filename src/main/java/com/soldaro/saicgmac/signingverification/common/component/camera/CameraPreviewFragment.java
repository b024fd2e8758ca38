/*
 * Extends the library preview fragment with this app's layout: it hands its SurfaceView to the
 * base class and passes surface creation on to an optional SurfaceCallback. When preview is set
 * up, it first asks for continuous-picture focus, then lets the base class set up preview, then
 * cancels any pending autofocus. A failure in either camera call is logged and does not stop the
 * steps after it.
 */
package com.soldaro.saicgmac.signingverification.common.component.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.soldaro.camera.CameraController;

import com.soldaro.saicgmac.signingverification.R;

public class CameraPreviewFragment extends cn.soldaro.camera.CameraPreviewFragment {
    protected View rootView;
    protected SurfaceView surfaceView;
    protected SurfaceCallback surfaceCallback;

//########################################  override  ########################################

    @Override
    protected void setupPreview() {
        // With no controller or no open camera nothing happens, and the base setupPreview is
        // skipped as well.
        CameraController cameraManager = getCameraManager();
        if (cameraManager != null) {
            Camera camera = cameraManager.getCamera();
            if (camera != null) {
                    try {
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 1连续对焦
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                super.setupPreview();
                try {
                    camera.cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before findViews, which searches inside it.
        rootView = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        findViews();

        return rootView;
    }

//########################################  public  ########################################

    public static CameraPreviewFragment newInstance() {
        Bundle args = new Bundle();

        CameraPreviewFragment fragment = new CameraPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    protected void findViews() {
        surfaceView = rootView.findViewById(R.id.surf_camera_preview);
        // Hands the found SurfaceView to the base class.
        setSurfaceView(surfaceView);
    }

    public SurfaceHolder getSurfaceHolder() {
        // Usable only after onCreateView has run; before that surfaceView is null.
        return surfaceView.getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The base class handles the new surface first, and only then is the callback, if set,
        // told about it.
        super.surfaceCreated(holder);

        if (surfaceCallback != null){
            surfaceCallback.onSurfaceCreated(holder);
        }
    }

//########################################  interface  ########################################

    public interface SurfaceCallback{

        void onSurfaceCreated(SurfaceHolder holder);
    }

}
