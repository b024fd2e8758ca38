/*
 * Controls the video capture screen on a CameraContract view through idle, recording and playback
 * states. toggleRecording either starts VideoRecorder with the view's camera, size, orientation,
 * surface and output path, with a 20000 limit matching the ticker cap, or stops it and reviews the
 * result. The listeners installed in onResume stamp the start time, run a 100 ms progress ticker
 * and review a stopped recording. reviewRecording keeps only recordings longer than 5500 ms,
 * releasing the camera and playing the file back. onPause and cancel stop the ticker and release
 * the static recorder and player.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.text.format.Formatter;
import android.util.Log;

import com.soldaro.media.VideoPlayer;
import com.soldaro.media.VideoRecorder;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.util.FileUtil;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.CameraContract;

import java.io.File;

public class VideoRecordPresenter extends BasePresenter<CameraContract.View>
                                  implements CameraContract.Presenter, StoragePaths {

    /**
     * Set only in onRecordingStarted; the ticker and reviewRecording both measure the recording
     * length from it.
     */
    private long recordStartTime;

    /**
     * Reschedules itself every 100 ms and passes the elapsed milliseconds to
     * showRecordingProgress. Once past 20000 ms with the view attached, it stops rescheduling.
     * While the view is detached it keeps running until stopTicker.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Elapsed milliseconds fit in an int for about 24 days, far beyond the 20000 ms cap.
            int progress = (int)(System.currentTimeMillis() - recordStartTime);

            if (isViewAttached()) {
                // Stop ticking once the maximum recording length is exceeded
                if (progress > 20000) {
                    // Returning skips the repost and ends the chain. For example, a tick at 20100
                    // ms ends it, leaving the last reported progress at or below 20000.
                    return;
                }
                getView().showRecordingProgress(progress);
            }

            getHandler().postDelayed(this, 100);
        }
    };

    public VideoRecordPresenter(Context context, CameraContract.View view) {
        super(context, view);
    }

    private void reviewRecording() {
        // Uses wall-clock time since onRecordingStarted. For example, stopping at 5200 ms falls
        // below 5500 and is rejected, while 6000 ms is played back.
        if (System.currentTimeMillis() - recordStartTime > 5500) {
            if (isViewAttached()) {
                getView().releaseCamera();
                getView().showPlaybackState();

                // The file check only feeds the size log; playback starts with the same path
                // either way.
                File recordFile = new File(getView().getOutputPath());
                if (recordFile.exists() && recordFile.isFile()) {
                    Log.i("RECORDER", " 文件大小：" + Formatter.formatFileSize(getContext(), recordFile.length()));
                }

                VideoPlayer.play(getView().getOutputPath(), getView().getSurfaceHolder(), true);
            }
        } else {
            if (isViewAttached()) {
                getView().showMessage("视频长度不能小于5秒");

                getView().showIdleState();
            }
        }

        // Runs in both branches and even with no view attached, so the ticker never outlives a
        // review.
        stopTicker();
    }

    private void startTicker() {
        getHandler().postDelayed(progressTicker, 100);
    }

    private void stopTicker() {
        getHandler().removeCallbacks(progressTicker);
    }

    @Override
    public void onPause() {
        // Stops the ticker and releases the recorder and player. cancel does the same, but
        // closes the page instead of calling showIdleState.
        stopTicker();
        // Unlike the listener callbacks, this calls getView without an attach check, so the view
        // must be attached when onPause runs.
        getView().showIdleState();

        VideoRecorder.releaseRecorder();
        VideoPlayer.stop();
    }

    @Override
    public void retake() {
        // Only the player and view are reset here; the recorder is not touched.
        VideoPlayer.stop();
        getView().showIdleState();
        getView().restartPreview();
    }

    @Override
    public void toggleRecording() {
        // A press while recording stops it; a press in any other state starts a new recording.
        if (VideoRecorder.isRecording()) {
            VideoRecorder.stopRecording();

            reviewRecording();
        } else {
            Camera camera = getView().getCamera();
            // 1280x720 is used only when getVideoSize returns null.
            int videoWidth = 1280;
            int videoHeight = 720;
            Point videoSize = getView().getVideoSize();

            if (videoSize != null) {
                videoWidth = videoSize.x;
                videoHeight = videoSize.y;
            }

            int orientationHint = getView().getOrientationHint();
            String outputPath = getView().getOutputPath();

            // Creates the output folder first; the path must have a parent directory, or
            // getParentFile returns null.
            FileUtil.ensureDirectory(new File(outputPath).getParentFile().getAbsolutePath());

            VideoRecorder.startRecording(camera
                                       , MediaRecorder.OutputFormat.MPEG_4
                                       , MediaRecorder.AudioEncoder.AAC
                                       , MediaRecorder.VideoEncoder.H264
                                       , videoWidth
                                       , videoHeight
                                       , 0
                                       , 1024 * 600
                                       , orientationHint
                                       , 20000
                                       , getView().getSurfaceHolder().getSurface()
                                       , outputPath);
            // The recording state is shown as soon as startRecording returns, but the progress
            // ticker waits for onRecordingStarted.
            getView().showRecordingState(20000);
        }
    }

    @Override
    public void cancel() {
        stopTicker();

        VideoRecorder.releaseRecorder();
        VideoPlayer.stop();
        getView().closePage();
    }

    @Override
    public void onResume() {
        // recordStartTime is set, and the ticker started, only from onRecordingStarted, not from
        // toggleRecording.
        VideoRecorder.setListener(new VideoRecorder.RecorderListener() {
            @Override
            public void onRecordingStarted() {
                // Both the ticker and reviewRecording measure from this moment, not from the
                // toggleRecording press.
                recordStartTime = System.currentTimeMillis();

                startTicker();
            }

            @Override
            public void onStartFailed(Exception e) {
                if (isViewAttached()) {
                    getView().showMessage("视频录制模块初始化失败");
                    getView().closePage();
                }
            }

            @Override
            public boolean onInfo(int what, int extra) {
                Log.i("RECORDER", " --- info ---   what: " + what + " | extra: " + extra);
                return false;
            }

            @Override
            public void onRecordingStopped() {
                // This also reaches reviewRecording, so the length check and playback run here as
                // well as from toggleRecording.
                reviewRecording();
            }

            @Override
            public void onRecordError(int what, int extra) {
                Log.w("RECORDER", " --- error ---   what: " + what + " | extra: " + extra);
                // Only a message is shown; the ticker, recorder and view state are left as they
                // are.
                if (isViewAttached()) {
                    getView().showMessage("视频录制出错");
                }
            }
        });

        VideoPlayer.setListener(new VideoPlayer.PlaybackListener() {
            @Override
            public void onPlaybackStarted() {
                // no ops
            }

            @Override
            public void onVideoSizeKnown(int width, int height) {
                // no ops
            }

            @Override
            public void onStartFailed() {
                // A playback failure shows a message but leaves the view in the playback state set
                // by reviewRecording.
                if (isViewAttached()) {
                    getView().showMessage("视频播放模块初始化失败");
                }
            }

            @Override
            public void onCompletion() {
                // no ops
            }

            @Override
            public boolean onPlaybackError() {
                if (isViewAttached()) {
                    getView().showMessage("视频播放出错");
                }

                return true;
            }

            @Override
            public void onSeekComplete() {

            }
        });
    }

    @Override
    public void onStart() {
        // Only the idle state is set here; the recorder and player listeners come from onResume.
        getView().showIdleState();
    }
}
