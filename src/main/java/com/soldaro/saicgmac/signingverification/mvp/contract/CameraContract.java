/*
 * Declares the camera screen's MVP pair. The presenter drives the idle, recording and playback
 * states on the view. It reads from the view the camera, surface, video size, orientation hint and
 * output path it needs to start a recording.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

public interface CameraContract {
    interface View extends BaseView {
        void showRecordingState(int maxDuration);

        void restartPreview();

        SurfaceHolder getSurfaceHolder();

        void showRecordingProgress(int elapsedMillis);

        void showPlaybackState();

        Camera getCamera();

        /**
         * Returns the size to record the video at, as a Point.
         */
        Point getVideoSize();

        int getOrientationHint();

        void closePage();

        void releaseCamera();

        void showIdleState();

        String getOutputPath();
    }

    /**
     * Presenter methods take no arguments; any input they need comes from the View getters.
     */
    interface Presenter extends BasePresenter {
        void onPause();

        void retake();

        void toggleRecording();

        void cancel();

        void onResume();
    }
}
