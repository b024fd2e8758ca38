/*
 * Wraps the FaceLiveness SDK in a lazily created singleton that callers reach only through static
 * methods. Construction starts a work thread and a handler on the creating thread; init builds the
 * SDK object and posts its setup to the work thread, whose outcome reaches StateListener.onReady
 * or onError. Frames passed to processFrame are turned upright and fed to the SDK, and each SDK
 * callback is reposted as a small task to mainHandler, so LivenessListener methods run on that
 * handler's thread. release tears everything down and clears the singleton, so the next static
 * call builds a fresh one.
 */
package com.soldaro.saicgmac.signingverification.common.component.camera;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.soldaro.LivenessDetectionSDK.FaceLiveness;

import com.soldaro.saicgmac.signingverification.common.util.DeviceUtils;

import java.util.List;

public class LivenessDetector implements FaceLiveness.Callback {
    /**
     * Created on first use by getInstance and cleared by release.
     */
    private static LivenessDetector instance;
    private FaceLiveness liveness;
    private HandlerThread workThread;
    private Handler workHandler,
                    mainHandler;
    private StateListener stateListener;
    private LivenessListener listener;
    /**
     * Counts the actions started since init; it numbers the steps passed to onActionStarted.
     */
    private int startedActions;

    /**
     * A single shared runnable posted when setup succeeds; it reads stateListener when it runs, so
     * a listener bound after the post still receives onReady.
     */
    private Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
            if (stateListener != null){
                stateListener.onReady();
            }
        }
    };

    public interface StateListener{
        void onReady();
        void onError(final int code);
    }

    public interface LivenessListener{
        void onActionChanged(final int action, final int status);
        void onFrameDetected(final int first, final int second, final int seconds, final int status);
        void onLivenessResult(final int code, final List<byte[]> images);
        void onActionStarted(final int step, final int action);
        void onActionFinished(final int action, final int failure);
    }

    private LivenessDetector(){
        workThread = new HandlerThread("http_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // The no-argument Handler binds to the looper of the thread that first calls a static
        // method, so that thread needs a looper; every listener call lands on it.
        mainHandler = new Handler();
    }

    public static String getVersion(){
        return getInstance().getVersionInfo();
    }

    /**
     * Each call makes a new SDK object, replacing liveness, and queues another setup task.
     */
    public static void init(Context context){
        getInstance().initialize(context);
    }

    public static void setStateListener(StateListener stateListener){
        getInstance().bindStateListener(stateListener);
    }

    public static void setLivenessListener(LivenessListener listener){
        getInstance().bindLivenessListener(listener);
    }

    /**
     * init() must be called first, because liveness is only created in startDetection. The same
     * applies to getVersion. rotation is the clockwise turn in degrees that makes the frame upright.
     */
    public static void processFrame(byte[] frame, int format, int rotation, int width, int height){
        getInstance().processFrameInternal(frame, format, rotation, width, height);
    }

    public static void release(){
        // After this, the next static call creates a new instance with its own work thread.
        if (instance != null){
            instance.destroy();
            instance = null;
        }
    }

    private void initialize(Context context){
        // Only yMax depends on the device: 0.98 on a phone, 0.9 on a tablet.
        startDetection(context, 0.05f, 0.296f, 0.95f, !DeviceUtils.isTablet(context) ? 0.98f : 0.9f);
    }

    private void bindStateListener(StateListener stateListener){
        this.stateListener = stateListener;
    }

    private void bindLivenessListener(LivenessListener listener){
        this.listener = listener;
    }

    private void processFrameInternal(byte[] frame, int format, int rotation, int width, int height){
        // The engine reads an upright frame, so it is turned first; a turn of 90 or 270 swaps width
        // and height, and the stride is the width of the turned frame.
        byte[] upright = frame;
        if (rotation == 90 || rotation == 270) {
            // The turned copy has the same byte count as the source.
            upright = new byte[frame.length];
            if (rotation == 90) {
                FaceLiveness.rotateYuv420Degree90(upright, frame, width, height);
            } else {
                FaceLiveness.rotateYuv420Degree270(upright, frame, width, height);
            }
            // For a 640 x 480 frame turned by 90, the SDK receives width 480, stride 480 and
            // height 640.
            int turnedWidth = height;
            height = width;
            width = turnedWidth;
        } else if (rotation == 180) {
            upright = new byte[frame.length];
            FaceLiveness.rotateYuv420Degree180(upright, frame, width, height);
        }
        // Any rotation other than 90, 180 or 270, including 0, sends the original array as it is.
        liveness.processFrame(upright, format, width, width, height);
    }

    private String getVersionInfo(){
        return liveness.getVersionInfo();
    }

    private synchronized void destroy(){
        // Listeners are cleared and queued tasks removed before the SDK is released, so no
        // already-posted event reaches a listener afterwards. The work thread quits last. An init
        // task already running holds this lock, so the SDK is released only after it.
        stateListener = null;
        listener = null;
        if(workHandler != null){
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (liveness != null){
            liveness.release();
            liveness = null;
        }
        if (workThread != null){
            workThread.quit();
            workThread = null;
        }
    }

//########################################  private  ########################################

    private static LivenessDetector getInstance(){
        // Checked twice, with the lock around the second check, so two threads racing on first use
        // build only one instance.
        if (instance == null) {
            synchronized (LivenessDetector.class) {
                if (instance == null) {
                    instance = new LivenessDetector();
                }
            }
        }
        return instance;
    }

    private void startDetection(Context context, float xMin, float yMin, float xMax, float yMax){
        // liveness exists from here on, before InitTask has run on the work thread, so frames can
        // reach it before setup completes.
        liveness = new FaceLiveness(context);
        liveness.addCallback(this);

        // After destroy workHandler is null and no setup task is queued.
        if (workHandler != null){
            workHandler.post(new InitTask(xMin, yMin, xMax, yMax));
        }
    }

//########################################  override  ########################################

    @Override
    public void onActionChanged(int action, int status) {
        // Callbacks that arrive after destroy find mainHandler null and are dropped; the same
        // holds for the other forwarding methods below.
        if (mainHandler != null){
            mainHandler.post(new ActionChangedTask(action, status));
        }
    }

    @Override
    public void onActionFinished(int action, int failure) {
        if (mainHandler != null){
            mainHandler.post(new ActionFinishedTask(action, failure));
        }
    }

    @Override
    public void onActionStarted(int action, int status) {
        if (mainHandler != null){
            // The listener gets the 0-based step of this action, then the action.
            mainHandler.post(new ActionStartedTask(startedActions++, action));
        }
    }

    @Override
    public void onFrameDetected(int first, int second, int seconds, int status) {
        if (mainHandler != null){
            mainHandler.post(new FrameDetectedTask(first, second, seconds, status));
        }
    }

    @Override
    public void onLivenessFinished(int failure, List<byte[]> photos) {
        if (mainHandler != null){
            // The SDK's photo list is passed on by reference, not copied.
            mainHandler.post(new LivenessFinishedTask(failure, photos));
        }
    }

//########################################  inner class  ########################################

    private class InitTask implements Runnable {
        private float xMin;
        private float yMin;
        private float xMax;
        private float yMax;

        InitTask(float xMin, float yMin, float xMax, float yMax){
            this.xMin = xMin;
            this.yMin = yMin;
            this.xMax = xMax;
            this.yMax = yMax;
        }

        @Override
        public void run() {
            // Runs on the work thread. A return of 0 means success, and any other value is
            // forwarded to StateListener.onError on mainHandler's thread. After destroy the SDK
            // is gone and nothing is done.
            synchronized (LivenessDetector.this) {
                if (liveness == null) {
                    return;
                }
                int state = liveness.init("Demo/Sample", "Trail");//初始化人脸模型
                if(state == 0) {
                    // Actions, timeout and face area are applied only when init returns 0; on
                    // failure they stay unset.
                    liveness.setActions(3);
                    liveness.setTimeOut(10);
                    liveness.setFaceRectPositionParam(xMin ,yMin, xMax, yMax);//人脸识别区域设置

                    if (mainHandler != null){
                        mainHandler.post(stateRunnable);
                    }
                }else{
                    if (mainHandler != null){
                        mainHandler.post(new InitFailedTask(state));
                    }
                }
            }
        }
    }

    /**
     * Carries the nonzero init code to StateListener.onError on mainHandler's thread, if a
     * listener is still bound when it runs.
     */
    private class InitFailedTask implements Runnable {
        private int state;

        InitFailedTask(int state) {
            this.state = state;
        }

        @Override
        public void run() {
            if (stateListener != null){
                stateListener.onError(state);
            }
        }
    }

    /**
     * Like the other event tasks below, it captures the callback arguments at post time and checks
     * listener at run time, so an event is skipped once the listener is cleared.
     */
    private class ActionChangedTask implements Runnable {
        private int action;
        private int status;

        ActionChangedTask(int action, int status){
            this.action = action;
            this.status = status;
        }

        @Override
        public void run() {
            if (listener != null){
                listener.onActionChanged(action, status);
            }
        }
    }

    private class FrameDetectedTask implements Runnable {
        private int first;
        private int second;
        private int seconds;
        private int status;

        FrameDetectedTask(int first, int second, int seconds, int status){
            this.first = first;
            this.second = second;
            this.seconds = seconds;
            this.status = status;
        }

        @Override
        public void run() {
            if (listener != null){
                listener.onFrameDetected(first, second, seconds, status);
            }
        }
    }

    /**
     * images is the same list the SDK handed over.
     */
    private class LivenessFinishedTask implements Runnable {
        private int code;
        private List<byte[]> images;

        LivenessFinishedTask(int code, List<byte[]> images){
            this.code = code;
            this.images = images;
        }

        @Override
        public void run() {
            if (listener != null){
                listener.onLivenessResult(code, images);
            }
        }
    }

    private class ActionStartedTask implements Runnable {
        private int step;
        private int action;

        ActionStartedTask(int step, int action){
            this.step = step;
            this.action = action;
        }

        @Override
        public void run() {
            if (listener != null){
                listener.onActionStarted(step, action);
            }
        }
    }

    private class ActionFinishedTask implements Runnable {
        private int action;
        private int failure;

        ActionFinishedTask(int action, int failure){
            this.action = action;
            this.failure = failure;
        }

        @Override
        public void run() {
            if (listener != null){
                listener.onActionFinished(action, failure);
            }
        }
    }
}
