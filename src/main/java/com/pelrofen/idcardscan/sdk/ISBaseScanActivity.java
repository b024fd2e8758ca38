/*
 * Runs a full-screen portrait camera scanner that guides the user to hold a bank card or ID card
 * inside an on-screen frame. onResume opens the back camera and arms a one-shot preview callback.
 * Each NV21 frame passes from onPreviewFrame into a single-slot queue read by DetectThread, which
 * calls detectBorder, swaps the corner axes, checks the corners against a guide rectangle, updates
 * CardOverlayView and, when the border is stable, calls recognizeCard. The thread re-arms the
 * callback after every frame it handles, and a positive recognition result ends both the thread
 * and the callback chain. PreviewLayout sizes and centers the preview surface, a Handler drives
 * periodic autofocus, and onPause/onDestroy release the camera, stop the thread and unregister the
 * receiver.
 */
package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class ISBaseScanActivity extends Activity implements Camera.PreviewCallback{

    private final String TAG = "ISCardScanActivity";
	private String mTips = null;
	/**
	 * Chooses bank card mode. The tips text then comes from Resource.getTipsString(true) and the
	 * overlay draws the sample number lines; otherwise the mTips extra is shown and no sample text
	 * is drawn.
	 */
	private boolean mPreviewForBankCard = false;
    boolean mDebugMode = false ;
    /**
     * Set in onCreate when the orientation extra equals ORIENTATION_VERTICAL. It switches the
     * guide rectangle to the narrower shape, keeps the tips text horizontal and adds an extra 90
     * degree turn in yuv2rgba.
     */
    boolean mSmallCardRectMode = false ;
    /**
     * Border colors. onCreate reads both from the intent with these same defaults, and onDraw uses
     * mColorMatch while the last detected border was stable and mColorNormal otherwise.
     */
    private int mColorNormal = Color.GREEN ; //绿色
    private int mColorMatch = Color.WHITE ;
    private boolean mShowClose = false;         //是否显示close的按钮
	int numberOfCameras;
    /**
     * Index of the last back-facing camera found by the loop in onCreate; it stays 0 when no
     * camera faces back.
     */
    int defaultCameraId ;
    int cameraCurrentlyLocked;
    /**
     * Set in onResume and cleared in onPause before release. The autofocus handler, the tap
     * listener and resumePreviewCallback check it for null, so they stop calling into the camera
     * once it is cleared.
     */
    Camera mCamera;
    /**
     * Created by the first preview frame and kept for the activity's life; onDestroy sends it the
     * stop signal.
     */
    DetectThread mDetectThread ;
    boolean mHasAddTips = false ;         //store has add tips.
	/**
	 * Root layout set in onCreate; addTipsView adds the tips text and close icon to it.
	 */
	RelativeLayout mRootView;

    public static final String EXTRA_KEY_ORIENTATION = "EXTRA_KEY_ORIENTATION";   //传入的横竖屏参数
    /**
     * Compared against the orientation extra. Only ORIENTATION_VERTICAL changes behaviour by
     * setting mSmallCardRectMode; any other value, or no extra, keeps the wide frame.
     */
    public static final String ORIENTATION_HORIZONTAL = "ORIENTATION_HORIZONTAL";   //剪切区域，横排
    public static final String ORIENTATION_VERTICAL = "ORIENTATION_VERTICAL";       //剪切区域为竖排， 半屏模式
    public static final String EXTRA_KEY_DEBUG_MODE = "EXTRA_KEY_DEBUG_MODE"   ;   //debug模式，
    public static final String EXTRA_KEY_COLOR_NORMAL = "EXTRA_KEY_COLOR_NORMAL" ;   //没有匹配、识别时的边框颜色
    public static final String EXTRA_KEY_COLOR_MATCH = "EXTRA_KEY_COLOR_MATCH";     //当前找到边框时的边框颜色
    public static final String EXTRA_KEY_TIPS = "EXTRA_KEY_TIPS";   //自定义提示的文字
    public static final String EXTRA_KEY_SHOW_CLOSE = "EXTRA_KEY_SHOW_CLOSE";           //右下角是否显示一个close按钮
    public static final String EXTRA_KEY_APP_KEY = "EXTRA_KEY_APP_KEY";                 //需要开发者传入的app key

	/**
	 * Values accepted by setCardType.
	 */
	protected final int TYPE_BANKCARD = 0;
	protected final int TYPE_IDCARD = 1;

	protected void setCardType(int type) {
		// Only TYPE_BANKCARD selects bank card mode. Any other value selects ID card mode.
		mPreviewForBankCard = (type == TYPE_BANKCARD);
	}

    /**
     * Called once per armed one-shot callback, so each call hands exactly one frame to the detect
     * thread. The thread re-arms the callback after it has handled that frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read from the camera on every frame, so the detect thread always gets the
        // dimensions of the buffer it receives.
        Size size = camera.getParameters().getPreviewSize();
        if (mDetectThread == null) {
            mDetectThread = new DetectThread() ;
            mDetectThread.start();
            // Starts the autofocus loop 100 ms after the first frame. Later frames skip this block
            // because the thread already exists, which is why onResume restarts the loop itself.
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
        mDetectThread.enqueueFrame(data, size.width, size.height);
    }

    /**
     * Worker that turns preview frames into border updates and recognition attempts. It waits on
     * frameQueue, so the UI thread never blocks on detection.
     */
    class DetectThread extends Thread {
        /**
         * Capacity 1. The one-shot callback rhythm keeps it from filling while the thread runs;
         * once the thread has ended, a frame that finds it full is dropped. The stop signal
         * replaces a waiting frame.
         */
        ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
        /**
         * Dimensions of the latest real frame. They are written on the UI thread in enqueueFrame
         * and read by run.
         */
        int previewWidth ;
        int previewHeight ;
        /**
         * Number of consecutive stable checks; a failed check resets it to 0.
         */
        int matchCount = 0 ;

        public DetectThread() {
        }

        /**
         * Clearing first leaves room in the single slot, so the one-byte stop frame is accepted.
         * run returns when it takes that frame.
         */
        public void stopDetection() {
            frameQueue.clear();
            // The -1 sizes keep enqueueFrame from overwriting the stored preview dimensions with
            // the stop signal's values.
            enqueueFrame(new byte[1], -1, -1);
        }

        public void enqueueFrame(byte[] frame, int width, int height) {
            Log.e("ISCardScanActivity", "xxx adddetect " + width + " " + height);
            if (width > 0) {
                previewWidth = width ;
                previewHeight = height ;
            }
            // offer never blocks the caller. It returns false and drops the frame when the slot is
            // already taken.
            frameQueue.offer(frame);
        }

        /**
         * cur holds four corners as x,y pairs after run's axis swap. Using the parameter names,
         * pair 0,1 is compared with top-right, 2,3 with bottom-right, 4,5 with bottom-left and 6,7
         * with top-left, and a corner matches when both of its coordinates lie within 120 pixels.
         * E.g. preLeft 90 and preTop 203 against cur[6]=100, cur[7]=210 gives differences 10 and
         * 7, so that corner matches.
         */
        public boolean checkStableBorder(int preLeft, int preTop, int preRight, int preBottom, int[] cur) {
            boolean ret = true ;

            int matchedCorners = 0 ;
            if (Math.abs(preLeft - cur[6]) < 120 && Math.abs(preTop - cur[7]) < 120 ) {
                ++matchedCorners ;
            }
            if (Math.abs(preRight - cur[0]) < 120 && Math.abs(preTop - cur[1]) < 120 ) {
                ++matchedCorners ;
            }
            if (Math.abs(preRight - cur[2]) < 120 && Math.abs(preBottom - cur[3]) < 120 ) {
                ++matchedCorners ;
            }
            if (Math.abs(preLeft - cur[4]) < 120 && Math.abs(preBottom - cur[5]) < 120 ) {
                ++matchedCorners ;
            }

            Log.e("ISCardScanActivity" , "inside " + Arrays.toString(cur)
                    + " <>" + preLeft + ", " + preTop + ", "  + preRight + ", " + preBottom
                    + "           " + matchedCorners
            ) ;

            // Three or four matching corners count as stable; two or fewer reset matchCount and
            // report unstable.
            if (matchedCorners <= 2) {
                matchCount = 0 ;
                ret = false ;
            } else {
                matchCount ++ ;
                ret = matchCount >= 1 ;
            }
            return ret ;
        }
        @Override
        public void run() {
            try {
                // A value of -1 marks the guide rectangle as not yet computed. It is computed
                // once, from the first frame's size, and then reused for every later frame.
                float preLeft = -1 ;
                float preRight = -1 ;
                float preTop = -1 ;
                float preBottom = -1 ;
                while (true) {
                    byte[] frameData = frameQueue.take();
                    // a one-byte frame is the stop signal
                    if (frameData.length == 1) {
                        return ;
                    }
                    if (preTop < 0){
                        float height = previewHeight ;
                        float width = previewWidth ;

                        if (mSmallCardRectMode){

                            // Narrow guide in preview pixels. For a 1280x720 frame: top 36, bottom
                            // 684, height 648, width 648*0.618 ≈ 400.5, so left ≈ 439.8 and right
                            // ≈ 840.2.
                            float top = height * 0.05f ;
                            float bottom = height - top ;
                            float totalWidth = width;
                            float totalHeight = bottom - top;
                            float mostWidth = totalHeight * 0.618f;
                            float clipLeft = (totalWidth - mostWidth) / 2.0f;

                            preLeft = clipLeft ;
                            preRight = width - clipLeft ;
                            preTop = top ;
                            preBottom = bottom ;

                        }else{
                            // Wide guide in preview pixels. For a 1280x720 frame: top 90, bottom
                            // 630, height 540, width 540/0.618 ≈ 873.8, so left ≈ 203.1 and right
                            // ≈ 1076.9.
                            float top = height * 0.125f ;
                            float bottom = height - top ;
                            float totalWidth = width;
                            float totalHeight = bottom - top;
                            float mostWidth = totalHeight / 0.618f;
                            float clipLeft = (totalWidth - mostWidth) / 2.0f;

                            preLeft = clipLeft ;
                            preRight = width - clipLeft ;
                            preTop = top ;
                            preBottom = bottom ;
                        }

                    }

                    Log.e("ISCardScanActivity",
                            "XXXXXXX "  + previewWidth + ", " + previewHeight +  "- [ "
                                    + preLeft + ", " + (previewHeight - preBottom) + ", "
                                    + preRight + ", " + (previewHeight - preTop) + "]");

                    long time = System.currentTimeMillis();

                    // detectBorder receives the guide with its vertical edges measured from the
                    // other side (previewHeight minus bottom and minus top). A null result means
                    // no card was found and clears the overlay border.
                    int[] ret = detectBorder(frameData, previewWidth, previewHeight,
                            (int)preLeft, (int)(previewHeight - preBottom),
                            (int)preRight, (int)(previewHeight - preTop));
                    time = System.currentTimeMillis() - time;
                    Log.e("ISCardScanActivity", "DetectCard retXX " + ret + "  " + time + "           " +  Arrays.toString(ret)) ;
                    if (ret != null) {
                        // x, y -> y, x;
                        for (int i = 0 ; i < 4 ; ++i) {
                            // Maps each corner onto the portrait screen: the new x is
                            // previewHeight minus the old y, and the new y is the old x. E.g. with
                            // previewHeight 720, point (300, 100) becomes (620, 300).
                            int curX = ret[i * 2 + 0];
                            ret[i * 2 + 0] = previewHeight - ret[i * 2 + 1];
                            ret[i * 2 + 1] = curX ;
                        }
                        // The guide edges are passed with their axes swapped (top as left, left as
                        // top, bottom as right, right as bottom), matching the swap just applied
                        // to the corners.
                        boolean flagStable = checkStableBorder((int)preTop, (int)preLeft, (int)preBottom, (int)preRight, ret);
                        mPreview.updateBorder(ret, flagStable);
                        // Recognition runs only on stable frames. A positive code returns from run
                        // without re-arming the preview callback, which ends scanning.
                        if (flagStable){
                            long timeStart = System.currentTimeMillis() ;
                            int retCode = recognizeCard(frameData, previewWidth, previewHeight );
                            if (retCode > 0) {
                                Log.e("ISCardScanActivity", " recognizeCard alltime:" + ((System.currentTimeMillis() - timeStart))
                                        + "           ") ;
                                return ;
                            }
                        }

                    }else {
                        mPreview.updateBorder(null, false);
                    }

                    // Re-arms the one-shot callback after every handled frame, including frames
                    // with no border, unstable frames and non-positive recognition results, so the
                    // next frame arrives only after this one is done.
                    resumePreviewCallback();

                }
            }catch (Exception e) {
                // Any exception ends the thread after the stack trace is printed. No further
                // frames are taken from the queue and the callback is not re-armed from here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the detect thread. It does nothing once onPause has cleared mCamera, and
     * exceptions from the camera are printed and ignored.
     */
    private void resumePreviewCallback() {
        if (mCamera != null) {
            try {
                mCamera.setOneShotPreviewCallback(this);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Adds the tips text, the optional close icon and the airplane-mode receiver. imageY is used
	 * only in the horizontal layout branch.
	 */
	void addTipsView(int imageY){
		// if already add views, not add again.
		if (mHasAddTips) {
            return ;
        }
		// add the text tips
		TextView textView = new TextView(this) ;
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);

        if(mPreviewForBankCard){
            // Bank card mode uses the text from Resource; otherwise the caller's EXTRA_KEY_TIPS
            // text is shown, which is null when that extra was not given.
            textView.setText(Resource.getTipsString(true));
        } else{
            textView.setText(mTips);
        }

        ImageView closeImageView = new ImageView(this);
        RelativeLayout.LayoutParams closeLayoutParams = null;

        RelativeLayout.LayoutParams  layoutParams;

        // Small mode, and devices before Honeycomb where View.setRotation does not exist, get one
        // horizontal line of centered text. topMargin is imageY minus 32dp, so the call with 0
        // from onCreate gives a negative margin, e.g. -96 px at density 3.
        if (mSmallCardRectMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = (int) (imageY - 32 * (getResources().getDisplayMetrics().density));
        }else {
            int width = getResources().getDisplayMetrics().widthPixels ;
            float density = getResources().getDisplayMetrics().density ;

            // The text view is as wide as the screen and is turned 90 degrees about its center. A
            // right margin of 20dp minus half the width puts that center 20dp inside the right
            // edge; e.g. width 1080 at density 3 gives a margin of 60 - 540 = -480.
            layoutParams = new RelativeLayout.LayoutParams(width , RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.rightMargin = (int)(density * 20) - width / 2 ;
            textView.setRotation(90);
            textView.setGravity(Gravity.CENTER);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            // The close icon is loaded in this branch only, from assets at half resolution
            // (inSampleSize 2). It sits 20dp from the bottom-right corner, and tapping it finishes
            // the activity with RESULT_CANCELED.
            if (mShowClose){
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 2 ;
                    InputStream is = getAssets().open("cui_close.png");
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
                    is.close();

                    closeImageView.setImageBitmap(bitmap);

                    closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    Log.e("density", density + "");
                    Log.e("width", width + "");
                    closeLayoutParams.rightMargin = (int)(density * 20 );
                    closeLayoutParams.bottomMargin = (int) (density * 20);
                    closeImageView.setFocusableInTouchMode(false);
                    closeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("closeImageViewonClick", "onClick");
                            ISBaseScanActivity.this.setResult(RESULT_CANCELED);
                            ISBaseScanActivity.this.finish();
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        mRootView.addView(textView, layoutParams);
        if(mShowClose){
            mRootView.addView(closeImageView, closeLayoutParams);
        }
        // Set before the receiver is registered, so a repeat call returns early and never
        // registers a second receiver.
        mHasAddTips = true ;

        // The receiver listens for airplane-mode changes and only logs them; onDestroy unregisters
        // it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);

        netChangReceiver = new NetChangeReceiver() ;
        registerReceiver(netChangReceiver, intentFilter) ;

	}

    /**
     * Receives the whole NV21 frame and its preview size from the detect thread. A positive return
     * ends scanning; zero or a negative value lets scanning continue. This class returns 0.
     */
    public int recognizeCard(byte[] data, int width, int height) {
        return 0 ;
    }
    /**
     * run reads eight ints from the result as four x,y corners in preview coordinates, and treats
     * null as no card found. The edge arguments describe the guide rectangle. This class returns
     * null.
     */
    public int[] detectBorder(byte[] gray_data, int width, int height,
                              int edgeLeft, int edgeBottom, int edgeRight, int edgeTop) {
        return null ;
    }
    public boolean isSupported(String value, List<String> supported) {
        // Returns false for a null list; otherwise it is a membership test using equals.
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    /**
     * Sets up a full-screen portrait window, reads the intent options and builds the view tree:
     * PreviewLayout fills a RelativeLayout, with the tips added on top. It also picks the back
     * camera; the camera itself is opened in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is fixed. DetectThread and onLayout both swap the preview's width and height to
        // fit landscape camera frames onto it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        window.addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // On devices with a navigation bar, hides it and lays the content out behind it.
            if (CommonUtil.checkDeviceHasNavigationBar(this)){
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        Intent intent = getIntent() ;
        String orientation = null ;

        if (intent != null) {
            // Reads the caller's options from the intent. Missing extras keep the defaults: white
            // match color, green normal color, null tips and no close button.
            orientation = intent.getStringExtra(EXTRA_KEY_ORIENTATION) ;
            mColorMatch = intent.getIntExtra(EXTRA_KEY_COLOR_MATCH, Color.WHITE) ;
            mColorNormal = intent.getIntExtra(EXTRA_KEY_COLOR_NORMAL, Color.GREEN) ;
            mTips = intent.getStringExtra(EXTRA_KEY_TIPS);
            mShowClose = intent.getBooleanExtra(EXTRA_KEY_SHOW_CLOSE, false);
        }



        // The null check comes first, so a missing orientation extra keeps the wide frame.
        if (orientation != null && orientation.equals(ORIENTATION_VERTICAL)) {
            //竖向排版
            mSmallCardRectMode = true  ;
        }

        // Created before addTipsView and before onResume, both of which use mPreview.
        mPreview = new PreviewLayout(this);

        float density = getResources().getDisplayMetrics().density  ;
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xaa666666);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(mPreview, layoutParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE) ;
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE) ;
        textParams.bottomMargin = (int) ( density * 50);

        // Comes after requestWindowFeature above, which Android requires to be called before the
        // content is set.
        setContentView(layout);
        mRootView = layout ;

        // Runs once here; the mHasAddTips guard makes any later call a no-op.
        addTipsView(0);


        numberOfCameras = Camera.getNumberOfCameras();
        CameraInfo cameraInfo = new CameraInfo();
        // Every back-facing camera overwrites defaultCameraId, so the highest such index wins.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                defaultCameraId = i ;
            }
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() ;
        File testDir = new File(path + "/bcs" ) ;
        testDir.mkdir();

        // A tap on the preview requests one extra autofocus, in addition to the timed loop.
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCamera != null) {
                        mCamera.autoFocus(null);
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created in addTipsView, which onCreate calls, so it exists by the time onDestroy unregisters
     * it.
     */
    NetChangeReceiver netChangReceiver ;
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (mDetectThread != null ) {
            mDetectThread.stopDetection();
        }
        mHandler.removeMessages(100);
        unregisterReceiver(netChangReceiver);
	}
	@Override
	protected void onPause() {
		super.onPause();
        // mCamera is cleared before release, so code checking it sees null. The one-shot callback
        // is cancelled and PreviewLayout drops its camera reference before the camera is released.
        if (mCamera != null) {
            Camera cam = mCamera;
            mCamera = null;
            try {
                cam.setOneShotPreviewCallback(null);
                mPreview.setCamera(null);
                cam.release();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
	}

    // periodically triggers auto focus while the camera is open
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each message 100 triggers autofocus and schedules the next one 2000 ms later while
            // mCamera is set. Clearing mCamera in onPause ends the loop, and onDestroy removes any
            // pending message.
            if (msg.what == 100){
                try {
                    if (mCamera != null) {
                        mCamera.autoFocus(null);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCamera != null) {
                    mHandler.sendEmptyMessageDelayed(100, 2000);
                }
            }
            super.handleMessage(msg);
        }
    } ;
	@Override
	protected void onResume() {
		super.onResume();

        try {
            // A RuntimeException from open shows the error dialog and returns before anything else
            // touches mCamera.
            mCamera = Camera.open(defaultCameraId);

        } catch (RuntimeException e) {
            e.printStackTrace();
            showFailedDialogAndFinish();
            return ;
        }

		cameraCurrentlyLocked = defaultCameraId;

        // setCamera loads the supported preview sizes and requests layout, so onMeasure can pick
        // previewSize before surfaceChanged uses it.
        mPreview.setCamera(mCamera);
        setDisplayOrientation();
        try {
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e ) {
            e.printStackTrace();
        }


        // On the first resume the surface callbacks run by themselves once the surface exists. On
        // later resumes the surface may still be alive and will not call back again, so creation
        // and sizing are replayed by hand.
        if (mNeedInitCameraInResume) {
            mPreview.surfaceCreated(mPreview.surfaceHolder);
            mPreview.surfaceChanged(mPreview.surfaceHolder, 0, mPreview.surfaceView.getWidth(), mPreview.surfaceView.getHeight());
        }
        // The autofocus loop stopped when mCamera became null. Once the detect thread exists,
        // onPreviewFrame no longer starts the loop, so it is restarted here, whether or not the
        // surface survived.
        if (mDetectThread != null) {
            mHandler.sendEmptyMessageDelayed(100, 100);
        }
        mNeedInitCameraInResume = true;
	}
    /**
     * False until the first onResume completes. surfaceDestroyed resets it, so a recreated surface
     * runs its own callbacks instead of having them replayed.
     */
    boolean mNeedInitCameraInResume = false;

    /**
     * The dialog cannot be cancelled; OK finishes the activity.
     */
    void showFailedDialogAndFinish() {
        new AlertDialog.Builder(this).setMessage(Resource.getCameraErrorString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ISBaseScanActivity.this.finish();
                    }
                }).create().show();
    }
	private PreviewLayout mPreview;
	/**
	 * Computes the preview rotation from the camera mounting angle and the current screen
	 * rotation.
	 */
	void setDisplayOrientation() {
		int degree = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(defaultCameraId, info);

		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_90:
				degree = 90;
				break;
			case Surface.ROTATION_180:
				degree = 180;
				break;
			case Surface.ROTATION_270:
				degree = 270;
				break;
		}

		// E.g. a camera mounted at 90 degrees gives 90 at rotation 0 and (90 - 90 + 360) % 360 = 0
		// at rotation 90; adding 360 keeps the result non-negative.
		int displayOrientation = (info.orientation - degree + 360) % 360;

		try {
			mCamera.setDisplayOrientation(displayOrientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A simple wrapper around a Camera and a SurfaceView that renders a centered preview of the Camera
	 * to the surface. We need to center the SurfaceView because not all devices have cameras that
	 * support preview sizes at the same aspect ratio as the device's display.
	 */
	class PreviewLayout extends ViewGroup implements SurfaceHolder.Callback {

		SurfaceView surfaceView;
		Camera camera;
		/**
		 * Chosen in onMeasure and used by onLayout, surfaceChanged and the overlay; it stays null
		 * until supportedSizes is known.
		 */
		Camera.Size previewSize;
        CardOverlayView overlayView ;
        List<Camera.Size> supportedSizes;


        /**
         * Returns null only for a null list. onMeasure passes the view height as surfaceWidth, so
         * the target ratio is long side over short side, like the camera sizes. E.g. a 1080x1920
         * view gives ratio 1.778 with targetHeight 1080, and a 1920x1080 size (ratio 1.778, height
         * difference 0) wins.
         */
        private Camera.Size chooseOptimalSize(List<Camera.Size> supportedSizes,
                                      int surfaceWidth, int surfaceHeight, int targetHeight) {
            double targetRatio = (double) surfaceWidth / surfaceHeight;
            if (supportedSizes == null) {
                return null;
            }

            Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            // Try to find resolution which matches aspect ratio and has the closest height
            for (Size size : supportedSizes) {


                double ratio = (double) size.width / size.height;
                // Sizes whose aspect ratio differs by more than 0.2 from the target are skipped.
                // Among the rest, the height closest to targetHeight wins.
                if (Math.abs(ratio - targetRatio) > 0.2)
                    continue;

                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
            // When no size is within the ratio tolerance, the height closest to targetHeight wins
            // regardless of ratio.
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Size size : supportedSizes) {
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
            return optimalSize;
        }

        SurfaceHolder surfaceHolder;
        @SuppressWarnings("deprecation")
        PreviewLayout(Context context) {
			super(context);
            surfaceView = new SurfaceView(context);
            addView(surfaceView);

            overlayView = new CardOverlayView(context);
            addView(overlayView);

			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			surfaceHolder = surfaceView.getHolder();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Android before Honeycomb needs the push-buffer surface type for a camera
				// preview.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			surfaceHolder.addCallback(this);
        }


		/**
		 * A null camera only clears the reference. A real camera loads its supported sizes and
		 * requests a new layout.
		 */
		public void setCamera(Camera camera) {
			this.camera = camera;
			if (this.camera != null) {
				try {
					Camera.Parameters parameters = this.camera.getParameters();
					supportedSizes = parameters.getSupportedPreviewSizes();

					requestLayout();
				}
				catch (Exception e) {
					e.printStackTrace() ;
				}
			}
		}

        public void updateBorder(int[] border, boolean matched){
            overlayView.setDetectedBorder(border, matched);
        }

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (changed && getChildCount() > 0) {
				final View child = getChildAt(0);

                final int width = r - l;
                final int height = b - t;

				int previewWidth = width;
				int previewHeight = height;
				if (previewSize != null) {
					previewWidth = previewSize.height;
					previewHeight = previewSize.width;
				}

				// Center the child SurfaceView within the parent.
				if (width * previewHeight > height * previewWidth) {
					// center x
					final int scaledChildWidth = previewWidth * height / previewHeight;
					child.layout((width - scaledChildWidth) / 2, 0,
							(width + scaledChildWidth) / 2, height);

                    overlayView.layout((width - scaledChildWidth) / 2, 0,
                            (width + scaledChildWidth) / 2, height);

				} else {
					// center y
					final int scaledChildHeight = previewHeight * width / previewWidth;
					child.layout(0, (height - scaledChildHeight) / 2,
							width, (height + scaledChildHeight) / 2);


                    overlayView.layout(0, (height - scaledChildHeight) / 2,
                            width, (height + scaledChildHeight) / 2);
				}

                float density = getResources().getDisplayMetrics().density  ;

			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// We purposely disregard child measurements because act as a
			// wrapper to a SurfaceView that centers the camera preview instead
			// of stretching it.
			final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			// The view always takes the size its parent allows; the children are then placed by
			// onLayout.
			final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			setMeasuredDimension(width, height);

            Log.e("ISCardScanActivity", "xxxx onMesaure " + width + " " + height) ;

            if (supportedSizes != null){
                // targetHeight is the view width when that width is above 720 and at most 1080,
                // and 720 otherwise; e.g. width 1080 gives 1080 and width 1440 gives 720.
                int targetHeight = 720 ;
                if (width > 720 && width <= 1080){
                    targetHeight = width ;
                }
                previewSize = chooseOptimalSize(supportedSizes, height, width, targetHeight);
                Log.e("ISCardScanActivity", "xxxx mPreviewSize " + previewSize.width + " " + previewSize.height) ;
            }
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.e("ISCardScanActivity", "xxxx surfaceChanged " + w + ", " + h) ;
            if (this.camera == null) {
                return ;
            }
			try {
				// Now that the size is known, set up the camera parameters and begin
				// the preview.
				Camera.Parameters parameters = this.camera.getParameters();

                // NV21 is the format the detect thread passes on and yuv2rgba decodes.
                parameters.setPreviewSize(previewSize.width, previewSize.height );
                parameters.setPreviewFormat(ImageFormat.NV21);

				// Requests a new layout so onLayout re-centers the children with the current
				// previewSize.
				requestLayout();

                overlayView.setPreviewSize(previewSize.width, previewSize.height);

				this.camera.setParameters(parameters);

                Log.e("mDebugMode", mDebugMode + "  " ) ;
                if (mDebugMode) {
                    Log.e("ISCardScanActivity", "xxx  " + parameters.flatten()) ;
                }

				// Runs after setParameters. Frames reach onPreviewFrame only through the one-shot
				// callback armed in onResume and re-armed by the detect thread.
				this.camera.startPreview();
			} catch (Exception e) {
                e.printStackTrace();
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The Surface has been created, tell the camera where to draw.
            try {
                if (this.camera != null) {
                    camera.setPreviewDisplay(holder);
                }
            } catch (Exception ex) {
                showFailedDialogAndFinish();
                Log.e(TAG, "IOException caused by setPreviewDisplay()", ex);
            }

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
            if (this.camera != null) {
                try {
                    this.camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mNeedInitCameraInResume = false;
		}

	}



    /**
	 * Convert NV21 format byte buffer to bitmap. For invalid resolution, this method
	 * will return null.
	 *
	 * @param data
	 *            byte array extracted from NV21 byte buffer
	 * @param width
	 *            resolution width
	 * @param height
	 *            resolution height
	 * @return bitmap or null
	 */
	protected Bitmap yuv2rgba(byte[] data, int width, int height, int[] border, int rotation ) {
        // Converts by compressing the whole frame to JPEG at quality 80 and decoding it back into
        // a Bitmap.
        Bitmap bitmap = null ;
		try {
			YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height,
					null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
			bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
					stream.size());

            // Crops to the bounding box of the four border corners and rotates through the matrix.
            // E.g. corners (100,50), (500,60), (510,300) and (90,310) give a 420x260 crop starting
            // at (90,50).
            if (border != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Small mode adds another 90 degrees on top of the caller's rotation.
                if (mSmallCardRectMode) {
                    matrix.postRotate(90);
                }

                int minX = Integer.MAX_VALUE;
                int maxX = 0 ;
                int minY = Integer.MAX_VALUE ;
                int maxY = 0 ;

                for (int i = 0 ; i < 4 ; ++i) {
                    minX = (minX > border[i * 2]) ? border[i * 2] : minX ;
                    if (maxX < border[i * 2]) {
                        maxX = border[i * 2] ;
                    }
                    if (minY > border[i * 2 + 1]) {
                        minY = border[i * 2 + 1] ;
                    }
                    if (maxY < border[i * 2 + 1]) {
                        maxY = border[i * 2 + 1] ;
                    }
                }

                Bitmap cropped = Bitmap.createBitmap(bitmap, minX, minY, maxX - minX, maxY - minY, matrix, false);
                // The full-frame bitmap is recycled once the cropped copy exists.
                bitmap.recycle();
                bitmap = cropped;
            }
		} catch (Exception e) {
			// Any failure, including a crop outside the bitmap, returns null.
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

    /**
     * Draws the dimmed surroundings, the guide frame corners, the bank card sample text and, in
     * debug mode, the detected border.
     */
    class CardOverlayView extends View {
        Path clipPath = new Path() ;
        RectF cardRect = new RectF() ;
        /**
         * The last corners from the detect thread, in the rotated preview pixels produced by run;
         * null means no border.
         */
        int[] detectedBorder ;
        int previewWidth ;
        int previewHeight ;
        boolean matched ;

        /**
         * Field initializers run before this body, so cornerRadius is scaled from 12. cornerLength
         * and strokeWidth are then reset to density-based values.
         */
        public CardOverlayView(Context context) {
            super(context);

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);

            float density = getResources().getDisplayMetrics().density  ;

            cornerRadius *= density ;
            markerSize *= density ;
            paint.setTextSize(16 * density);
            // clipPath is drawn on a software layer for API levels above Honeycomb.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            textPaint = new Paint() ;
            textPaint.setColor(0xFFEEEEEE);
            textPaint.setAntiAlias(true);
            textLargeSize = 30 * density ;
            textMargin = 20 * density ;
            cornerLength = 30 * density ;
            strokeWidth = 8 * density ;
        }



        /**
         * Recomputes the guide frame from the view size. E.g. a 1080x1920 view: the wide frame
         * spans x 135 to 945, height 810/0.618 ≈ 1310.7, top ≈ 304.7; the small frame spans x 54
         * to 1026, height 972*0.618 ≈ 600.7, top ≈ 659.6.
         */
        public void updateClipRegion() {
            float left = 0 ;
            float right = 0 ;
            float top = 0 ;
            float bottom = 0 ;
            if (mSmallCardRectMode){
                left = getWidth() * 0.05f ;
                right = getWidth() - left ;
                top = (getHeight() - (((right - left) * 0.618f))) / 2 ;
                bottom = getHeight() - top ;
            }else {
                left = getWidth() * 0.125f ;
                right = getWidth() - left ;
                top = (getHeight() - (((right-left) / 0.618f))) / 2;
                bottom = getHeight() - top ;
            }

            Log.e("upateClipRegion ", getWidth() + "," +  "getHeight():" + getHeight()) ;
            Log.e("upateClipRegion ", left + ",right:" + right + ",top:" + top + ",bottom:" + bottom ) ;

            clipPath.reset();
            cardRect.set(left, top, right, bottom);
            clipPath.addRoundRect(cardRect, cornerRadius, cornerRadius, Path.Direction.CW);
        }

        /**
         * Used only for scaling in the debug border and for the debug text.
         */
        public void setPreviewSize(int width, int height) {
            previewWidth = width ;
            previewHeight = height ;
        }

        /**
         * Places the sample number line at 35/54 of the height and a second line one sixth of the
         * height lower; e.g. height 540 gives baselines at 350 and 440.
         */
        void drawTextElement(Canvas c, float width, float height, Paint paint, float textSize) {
            float centerX = width / 2 ;
            float baseY = 35 * height / 54 ;
            paint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            c.drawText(" 0000  0000  0000  0000", centerX, baseY, paint);
            c.drawText("      00/00", centerX, baseY + height / 6, textPaint);
        }
        /**
         * Called from the detect thread; postInvalidate schedules the redraw on the UI thread.
         */
        public void setDetectedBorder(int[] border, boolean flag) {
            detectedBorder = border ;
            matched = flag ;
            postInvalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {

            canvas.save();
            // DIFFERENCE limits drawing to the area outside the rounded frame, so only the
            // surroundings are dimmed.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(0xaa666666);
            canvas.restore();

            {
                if (mPreviewForBankCard) {
                    canvas.save();

                    // Small mode draws the sample text upright from the frame's top-left.
                    // Otherwise the canvas is moved to the top-right and turned 90 degrees, so the
                    // text runs along the frame's long side.
                    if (mSmallCardRectMode) {
                        canvas.translate(cardRect.left, cardRect.top );
                        drawTextElement(canvas, cardRect.width(), cardRect.height(), textPaint, textLargeSize * 4 / 5);
                    }else {
                        canvas.translate(cardRect.right, cardRect.top);
                        canvas.rotate(90, 0, 0);
                        drawTextElement(canvas, cardRect.height(), cardRect.width(), textPaint, textLargeSize);
                    }
                    canvas.restore();
                }
            }
            if (mDebugMode && detectedBorder != null) {
                // Scales the detected corners from preview pixels to view pixels; e.g. view width
                // 1080 over previewHeight 1080 gives 1.
                float scale = (float) getWidth() / previewHeight ;
                paint.setStrokeWidth(3);
                paint.setColor(Color.BLUE);
                
                canvas.drawLine(detectedBorder[0] * scale, detectedBorder[1] * scale, detectedBorder[2] * scale,  detectedBorder[3] * scale, paint);

                canvas.drawLine(detectedBorder[2] * scale, detectedBorder[3] * scale, detectedBorder[4] * scale, detectedBorder[5] * scale, paint);
                canvas.drawLine(detectedBorder[4] * scale, detectedBorder[5] * scale, detectedBorder[6] * scale, detectedBorder[7] * scale, paint);

                canvas.drawLine(detectedBorder[6] * scale, detectedBorder[7] * scale , detectedBorder[0] * scale, detectedBorder[1] * scale, paint);

            }

            // corner markers of the card frame
            {
                if (matched) {
                    paint.setColor(mColorMatch);
                } else {
                    paint.setColor(mColorNormal);
                }
                float K = cornerLength ;
                float S = strokeWidth ;
                paint.setStrokeWidth(strokeWidth);
                // Each horizontal stroke extends S/2 beyond the corner, so it covers the outer
                // half of the vertical stroke's width and the corner forms a filled square.
                canvas.drawLine(cardRect.left - S/2, cardRect.top, cardRect.left + K, cardRect.top, paint);
                canvas.drawLine(cardRect.left, cardRect.top , cardRect.left, cardRect.top + K, paint);

                canvas.drawLine(cardRect.right - K, cardRect.top, cardRect.right + S/2, cardRect.top, paint);
                canvas.drawLine(cardRect.right, cardRect.top , cardRect.right, cardRect.top + K, paint);

                canvas.drawLine(cardRect.right-K, cardRect.bottom, cardRect.right + S/2, cardRect.bottom, paint);
                canvas.drawLine(cardRect.right, cardRect.bottom - K, cardRect.right, cardRect.bottom, paint);

                canvas.drawLine(cardRect.left - S/2, cardRect.bottom, cardRect.left + K, cardRect.bottom, paint);
                canvas.drawLine(cardRect.left, cardRect.bottom - K, cardRect.left, cardRect.bottom, paint);
            }

            if(mDebugMode) {
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(1);
                // Shows the preview size in debug mode.
                canvas.drawText("preview\uff1a" + previewWidth + "," + previewHeight, 100, 50, paint);

            }

        }



        /**
         * Values in dp; the constructor multiplies them by density.
         */
        int markerSize = 9 ;
        float cornerRadius = 12;
        float cornerLength = 30 ;
        float strokeWidth = 8;
        float textLargeSize ;
        float textMargin ;
        Paint paint = new Paint();
        Paint textPaint ;

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateClipRegion();
        }
    }

    /**
     * Registered by addTipsView for airplane-mode changes; it only logs.
     */
    class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("BroadcastReceiver", "~") ;
        }
    }

}
