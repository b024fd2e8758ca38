/*
 * Records camera video with audio to a file through one MediaRecorder held by a lazily created
 * singleton, and reports start, stop, info and errors to one listener. Starting configures the
 * recorder in the order MediaRecorder requires: sources, then output format, then encoders, then
 * the optional size, rate and output settings. It then prepares and starts the recorder. The
 * recording flag makes a second start a no-op and makes a stop with nothing recording a no-op. The
 * caller owns the open Camera, which the code unlocks for the recorder. releaseRecorder stops,
 * releases and drops the instance, so the next call makes a fresh one.
 */
package com.soldaro.media;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

public class VideoRecorder {
    // instance
    private static VideoRecorder instance;

    // recorder resources
    private MediaRecorder recorder;

    // recording flag
    private boolean recording;

    // listener
    private RecorderListener listener;

    // constructor
    private VideoRecorder() {
    }

    /**
     * External setter to set listener.
     */
    public static void setListener(RecorderListener listener) {
        VideoRecorder.getInstance().assignListener(listener);
    }

    /**
     * Checks if recording is active.
     */
    public static boolean isRecording() {
        // Creates no instance; it returns false when none exists.
        return null != instance && instance.isActive();
    }

    /**
     * Starts recording with the given settings.
     */
    public static void startRecording(
        Camera camera,
        int outputFormat,
        int audioEncoder,
        int videoEncoder,
        int width,
        int height,
        int frameRate,
        int bitRate,
        int orientationHint,
        int maxDuration,
        Surface previewSurface,
        String outputPath
    ) {
        VideoRecorder.getInstance().startRecordingInternal(
            camera,
            outputFormat,
            audioEncoder,
            videoEncoder,
            width,
            height,
            frameRate,
            bitRate,
            orientationHint,
            maxDuration,
            previewSurface,
            outputPath
        );
    }

    /**
     * Stops recording.
     */
    public static void stopRecording() {
        // With no instance this creates one and then does nothing, since nothing is recording.
        VideoRecorder.getInstance().stopInternal();
    }

    /**
     * Releases the recorder and drops the instance.
     */
    public static void releaseRecorder() {
        if (null != instance) {
            instance.releaseInternal();
            instance = null;
        }
    }

    // internal method to start recording
    private void startRecordingInternal(
        Camera camera,
        int outputFormat,
        int audioEncoder,
        int videoEncoder,
        int width,
        int height,
        int frameRate,
        int bitRate,
        int orientationHint,
        int maxDuration,
        Surface previewSurface,
        String outputPath
    ) {
        // A start while already recording is ignored, with no callback.
        if (!recording) {
            if (null == recorder) {
                recorder = new MediaRecorder();
            }
            // The camera must be unlocked before MediaRecorder can take it with setCamera.
            camera.unlock();
            recorder.reset();
            recorder.setCamera(camera);
            // Both sources must be set before setOutputFormat, and the encoders after it, or
            // MediaRecorder throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setVideoEncoder(videoEncoder);

            // Zero or negative values leave the recorder's default. For example, width 1280 with
            // height 0 sets no size, and frameRate 0 sets no rate.
            if (width > 0 && height > 0) {
                recorder.setVideoSize(width, height);
            }

            if (frameRate > 0) {
                recorder.setVideoFrameRate(frameRate);
            }

            if (bitRate > 0) {
                recorder.setVideoEncodingBitRate(bitRate);
            }

            recorder.setOrientationHint(orientationHint);
            // Per MediaRecorder, zero or a negative maxDuration turns the duration limit off.
            recorder.setMaxDuration(maxDuration);

            if (null != previewSurface) {
                recorder.setPreviewDisplay(previewSurface);
            }
            recorder.setOutputFile(outputPath);

            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The listener sees each info event first, and true means it has handled it.
                    // Only on false and only for the max-duration event does this stop the
                    // recording and call onRecordingStopped. With no listener set, info events are
                    // dropped.
                    if (null != listener && !listener.onInfo(what, extra)) {
                        if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
                            stopInternal();
                            listener.onRecordingStopped();
                        }
                    }
                }
            });
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    // Stopping first clears the recording flag before the listener hears of the
                    // error, so the listener may start again.
                    stopInternal();
                    if (null != listener) {
                        listener.onRecordError(what, extra);
                    }
                }
            });

            // prepare and start can each throw, and both cases end in onStartFailed. The flag
            // becomes true only after start succeeds.
            try {
                recorder.prepare();
                recorder.start();
                recording = true;
                if (null != listener) {
                    listener.onRecordingStarted();
                }
            } catch (Exception e) {
                e.printStackTrace();
                recording = false;
                if (null != listener) {
                    listener.onStartFailed(e);
                }
            }
        }
    }

    // internal method to set listener
    private void assignListener(RecorderListener listener) {
        this.listener = listener;
    }

    // internal method to check if recording is active
    private boolean isActive() {
        return recording;
    }

    // internal method to stop recording
    private void stopInternal() {
        if (recording) {
            if (null != recorder) {
                try {
                    // The error listener is removed before stop, so an error raised while stopping
                    // cannot call back into stopInternal. The next start sets it again.
                    recorder.setOnErrorListener(null);
                    recorder.stop();
                } catch (Exception e) {
                    // MediaRecorder.stop throws a RuntimeException when no valid data was
                    // recorded, for example when stop follows start almost at once; that is
                    // swallowed here.
                    e.printStackTrace();
                }
            }
            // The flag is cleared even when stop threw, so isRecording reports false afterwards.
            recording = false;
        }
    }

    // internal method to release resources
    private void releaseInternal() {
        stopInternal();
        if (null != recorder) {
            recorder.setOnErrorListener(null);
            recorder.release();
            // Clearing the field makes the next start create a new MediaRecorder.
            recorder = null;
        }
    }

    // internal method to get instance
    private static VideoRecorder getInstance() {
        if (null == instance) {
            synchronized (VideoRecorder.class) {
                if (null == instance) {
                    instance = new VideoRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * onInfo returns true to claim an info event. False lets the recorder handle the max-duration
     * case itself.
     */
    public interface RecorderListener {

        boolean onInfo(int what, int extra);

        void onRecordError(int what, int extra);

        void onRecordingStopped();

        void onRecordingStarted();

        void onStartFailed(Exception e);
    }
}
