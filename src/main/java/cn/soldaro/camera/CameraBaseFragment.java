/*
 * Base for camera fragments: onAttach requires the host to implement CameraHolder and keeps it,
 * then onActivityCreated pulls the CameraController from it, so subclasses can rely on
 * getCameraManager only from that callback on.
 */
package cn.soldaro.camera;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CameraBaseFragment extends Fragment {
    private static final String TAG = CameraBaseFragment.class.getSimpleName();

    private CameraController cameraManager;
    private CameraHolder cameraHolder;

    protected CameraController getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CameraHolder) {
            cameraHolder = (CameraHolder) context;
        } else {
            throw new IllegalArgumentException("The context is not an instance of CameraHolder!");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null controller fails fast here, so later calls in subclasses need no null checks.
        cameraManager = cameraHolder.getCameraManager();
        if (cameraManager == null) {
            throw new RuntimeException("Cannot get the CameraManager from CameraHolder!");
        }
    }
}
