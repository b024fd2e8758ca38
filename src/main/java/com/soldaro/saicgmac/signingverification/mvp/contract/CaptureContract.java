package com.soldaro.saicgmac.signingverification.mvp.contract;

import java.util.List;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Capture screen contract covering frames, the action image, hint and progress, and the remaining
 * time.
 */
public interface CaptureContract {
    interface View extends BaseView {
        void showInitError(int code);
        /**
         * Lets the presenter ask the view whether capture is running.
         */
        boolean isCapturing();
        void showActionImage(int imageRes, boolean showAnim);
        void finishWithFrames(List<byte[]> frames);
        void startPreviewFrames(String detectorVersion);
        void showActionProgress(int percent);
        void showActionHint(String hint);
        void showRemainingTime(int seconds);
        void showWarning(String warning);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes one frame's bytes together with its format, rotation, width and height.
         */
        void processFrame(byte[] frame, int format, int rotation, int width, int height);
        void onResume();
        void onPause();
    }
}
