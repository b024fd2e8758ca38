package cn.soldaro.LivenessDetectionSDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Face liveness detection module.
 *
 */
public class FaceLiveness {
	
	/**
	 * Fail count out, the app accumulated enough fail actions
	 */
	public static final int FAIL_COUNT_OUT = 3;
	
	/**
	 * Face is lost, the engine cannot find any face in given frames
	 */
	public static final int FAIL_FACE_LOST = 4;
	
	/**
	 * Face is out of the center position
	 */
	public static final int FAIL_FACE_OUT_OF_EDGE = 5;
	
	/**
	 * No failure
	 */
	public static final int FAIL_NONE = 0;
	
	/**
	 * Cannot finish required actions in time out
	 */
	public static final int FAIL_TIME_OUT = 2;
	
	/**
	 * Provided wrong action, the app accumulated one fail action
	 */
	public static final int FAIL_WRONG_ACTION = 1;
	
	/**
	 * Check action: Head down
	 */
	public static final int ACTION_HEAD_DOWN = 3;
	
	/**
	 * Check action: Head left
	 */
	public static final int ACTION_HEAD_LEFT = 0;
	
	/**
	 * Check action: Head right
	 */
	public static final int ACTION_HEAD_RIGHT = 1;
	
	/**
	 * Check action: Head up
	 */
	public static final int ACTION_HEAD_UP = 2;
	
	/**
	 * Check action: Open mouth
	 */
	public static final int ACTION_OPEN_MOUTH = 4;
	
	/**
	 * Constant value that indicates the method is called with invalid arguments.
	 */
	public static final int RET_INVALID_ARGUMENT = -99;
	
	/**
	 * Constant value that indicates the method is called with invalid license.
	 */
	public static final int RET_INVALID_LICENSE = -2;

	/**
	 * Constant value that indicates that the operation completed successfully.
	 */
	public static final int RET_OK = 0;
	
	/**
	 * Constant value that indicates the license is expired.
	 */
	public static final int RET_LICENSE_EXPIRED = -3;
	
	/**
	 * Constant value that indicates the package is corrupt.
	 */
	public static final int RET_PACKAGE_CORRUPT = -4;

	/**
	 * Constant value that indicates the method could not complete successfully due to
	 * unknown failure.
	 */
	public static final int RET_UNKNOWN_FAILURE = -1;
	
	/**
	 * Constant value that indicates failure when creating model file.
	 */
	public static final int RET_CREATE_MODEL_FILE_FAIL = -102;
	
	/**
	 * Constant value that indicates module is not initialized.
	 */
	public static final int RET_UNINITIALIZED = -101;
	
	/**
	 * Constant value that indicates image format is unsupported.
	 */
	public static final int RET_UNSUPPORTED_IMAGE_FORMAT = -103;
	
	/**
	 * Status: No actions are checked, engine is waiting for the face
	 */
	public static final int STATUS_WAITING_FACE = 0;
	
	/**
	 * Status: One action has been checked, engine is waiting for the next action
	 */
	public static final int STATUS_CHECKING_ACTION = 1;
	
	/**
	 * Suggested preview size. An NV21 frame of 960 by 540 takes 960*540*3/2 = 777600 bytes.
	 */
	private static final int BEST_PREVIEW_HEIGHT = 540;
	private static final int BEST_PREVIEW_WIDTH = 960;
	
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Each name is both an asset name and a file name under MODEL_FILE_DIR in the app files
	 * directory. init copies every one of them before the engine starts.
	 */
	private static final String[] MODEL_FILE_NAMES = {"face.tracker.bin", "fd_frontal_v1.0.bin"};
	
	private static final String MODEL_FILE_DIR = "model/";
	
	private static final String TAG = FaceLiveness.class.getSimpleName();
	
	/**
	 * Callback interface.
	 *
	 */
	public static interface Callback {
		
		/**
		 * An action has changed, another action has become the target action or the status has changed.
		 * @param newAction The new target action.
		 * @param status The new status.
		 */
		public void onActionChanged(int newAction, int status);
		
		/**
		 * An action has finished, e.g. failed.
		 * @param action The checked action.
		 * @param failure The failure.
		 */
		public void onActionFinished(int action, int failure);
		
		/**
		 * An action cycle has started.
		 * @param action The current action to detect.
		 * @param status The status.
		 */
		public void onActionStarted(int action, int status);
		
		/**
		 * Frame detection info.
		 * @param first First value reported by the engine.
		 * @param second Second value reported by the engine.
		 * @param seconds Time reported by the engine, in seconds.
		 * @param status Status of frame detection.
		 */
		public void onFrameDetected(int first, int second, int seconds, int status);

		/**
		 * Liveness detection has finished.
		 * @param failure Indicates whether any failure has occurred.
		 * @param photos Collection of JPEG image data, or null on failure.
		 */
		public void onLivenessFinished(int failure, List<byte[]> photos);
	}
	
	/**
	 * Convert the YUV data to JPEG.
	 * @param data The YUV data.
	 * @param format Image format. Usually is YuvImage.YUV_FORMAT_NV21.
	 * @param width Image width in pixel.
	 * @param height Image height in pixel.
	 * @param imgrec The crop bounding box.
	 * @param quality Image quality, from 0 to 100.
	 * @return A byte array that contains the JPEG format data.
	 */
	private static byte[] encodeRawToJpeg(final byte[] data, final int format, final int width,
			final int height, final Rect imgrec, final int quality)
	{
		final YuvImage yuv = new YuvImage(data, format, width, height, null);
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Rect cropRect = imgrec;
		
		// A null crop box means the whole frame.
		if ( null == cropRect ) {
			cropRect = new Rect(0, 0, width, height);
		}
		// Quality is clamped into 0..100, so 150 becomes 100 and -5 becomes 0.
		int q = quality;
		if ( q < 0 ) {
			q = 0;
		} else if ( q > 100 ) {
			q = 100;
		}
		// Returns null when compression fails, never partial data.
		if ( !yuv.compressToJpeg(cropRect, q, bos) ) {
			return null;
		}
		
		return bos.toByteArray();
	}
	
	/**
	 * Return the best preview size of the SDK.
	 * @return A Point class, pt.x = width, pt.y = hegiht.
	 */
	public static Point getSuggestedPreviewSize() {
		return new Point(BEST_PREVIEW_WIDTH, BEST_PREVIEW_HEIGHT);
	}
	
	/**
	 * Rotate the given YUV420 frame data 180 degrees.
	 * @param dst The destination buffer to receive the rotated result.
	 * @param src The source buffer.
	 * @param srcStride The source buffer width.
	 * @param srcHeight The source buffer height.
	 */
	public static void rotateYuv420Degree180(byte[] dst, byte[] src, int srcStride,
			int srcHeight)
	{
		int n = 0;
		
		int i;
		// Luma plane: copying it back to front reverses every row and column, which turns the
		// image 180 degrees. dst and src must each hold stride*height*3/2 bytes.
		for ( i = srcStride * srcHeight - 1; i >= 0; --i, ++n ) {
			dst[n] = src[i];
		}
		
		// Chroma follows the luma plane as interleaved 2-byte pairs. Pairs are taken from the end,
		// but each pair keeps its own byte order. For a 4x2 frame, luma is bytes 0..7 and v starts
		// at 11, so pairs (10,11) and (8,9) land at 8 and 10.
		int v = (srcStride * srcHeight) / 2 + srcStride * srcHeight - 1;
		n = srcStride * srcHeight;
		i = (srcStride * srcHeight) / 4;
		for ( ; i > 0; --i, n += 2, v -= 2 ) {
			dst[n] = src[v - 1];
			dst[n + 1] = src[v];
		}
	}
	
	/**
	 * Rotate the given YUV420 frame data 270 degrees clockwise.
	 * @param dst The destination buffer to receive the rotated result.
	 * @param src The source buffer.
	 * @param srcStride The source buffer width.
	 * @param srcHeight The source buffer height.
	 */
	public static void rotateYuv420Degree270(byte[] dst, byte[] src, int srcStride,
			int srcHeight)
	{
		int n = 0;
		
		int i;
		// Luma: source columns from right to left, each read top to bottom, become output rows.
		// The output is srcHeight wide and srcStride tall.
		for ( i = srcStride - 1; i >= 0; --i ) {
			for ( int k = 0, pt = i; k < srcHeight; ++k, pt += srcStride ) {
				dst[n++] = src[pt];
			}
		}
		
		int pt = srcStride * srcHeight;
		n = srcStride * srcHeight;
		// Chroma: column pairs from the right, each over srcHeight/2 chroma rows, with both bytes
		// of a pair copied together. Stride and height are taken to be even.
		for ( i = srcStride - 2; i >= 0; i -= 2 ) {
			int v = i + pt;
			for ( int k = 0; k < srcHeight / 2; ++k, v += srcStride ) {
				dst[n++] = src[v];
				dst[n++] = src[v + 1];
			}
		}
	}
	
	/**
	 * Rotate the given YUV420 frame data 90 degree clockwise.
	 * @param dst The destination buffer to receive the rotated result.
	 * @param src The source buffer.
	 * @param srcStride The source buffer width.
	 * @param srcHeight The source buffer height.
	 */
	public static void rotateYuv420Degree90(byte[] dst, byte[] src, int srcStride,
			int srcHeight)
	{
		int n = 0;
		
		int i;
		// Luma: source columns from left to right, each read bottom to top, become output rows.
		// The output is srcHeight wide.
		for ( i = 0; i < srcStride; ++i ) {
			for ( int k = 0, pt = (srcHeight - 1) * srcStride + i; k < srcHeight; ++k, pt -= srcStride ) {
				dst[n++] = src[pt];
			}
		}
		
		int pt = srcStride * srcHeight;
		n = srcStride * srcHeight;
		for ( i = 0; i < srcStride; i += 2 ) {
			// v starts on the last chroma row, srcHeight/2 - 1 rows into the chroma plane, and
			// moves up one row per step.
			int v = (srcHeight / 2 - 1) * srcStride + pt + i;
			for ( int k = 0; k < srcHeight / 2; ++k, v -= srcStride ) {
				dst[n++] = src[v];
				dst[n++] = src[v + 1];
			}
		}
	}
	
	/**
	 * Guarded by its own monitor, because callbacks are added and removed from any thread and
	 * iterated on the message thread.
	 */
	private List<Callback> mCallbacks = new ArrayList<Callback>();
	private Context mContext;
	private int mCurrActionIdx;
	private Handler mImgHandler;
	private boolean mInited;
	/**
	 * All callbacks are delivered on this handler's looper thread, never on the native thread that
	 * reports them.
	 */
	private Handler mMsgHandler;
	private int mImageFormat;
	private List<byte[]> mPhotoList = new ArrayList<byte[]>();
	private String mProductKey;
	private String mMerchantId;

	private long mPtrNativeObject;
	
	// The engine's native calls below go to FaceLivenessEngine, which stands in for its libraries.
	
	/**
	 * Creates the module for the given context.
	 */
	public FaceLiveness(Context appContext) {
		mContext = appContext;
		mPtrNativeObject = 0;
	}
	
	/**
	 * Native method.
	 * @param canPass If canPass is true, allow provide one wrong action or time out
	 * @return If this method succeeded, the return value is RET_OK, otherwise other negative RET_* values.
	 */
	private int allowFailsNative(boolean canPass) {
		return FaceLivenessEngine.allowFails(canPass);
	}
	
	/**
	 * Native method,Returns the expired time of the program.
	 * @return The expired time of the program.
	 */
	private long getExpiredTimeNative() {
		return FaceLivenessEngine.getExpiredTime();
	}
	
	/**
	 * Native method.
	 * @param assetsDir Prefix of the model file, must not be NULL. The directory should be end with '/'
	 * @param merchantId Merchant id
	 * @param productKey Product key
	 * @return If this method succeeded, the return value is RET_OK, otherwise other negative RET_* values.
	 */
	private int initNative(String assetsDir, String merchantId, String productKey) {
		return FaceLivenessEngine.init(assetsDir, merchantId, productKey);
	}
	
	/**
	 *  Native method callback,first to get a auto check action and status
	 * @param action Action has changed
	 * @param status Current status
	 * @return Always 0
	 */
	private int nativeCb_OnActionChanged(final int action, final int status) {
		Log.d(TAG, "nativeCb_OnActionChanged(" + action
				+ ", " + status +")");
		
		// Stored so onActionStarted can report the current action, since the native start callback
		// gives only a status.
		mCurrActionIdx = action;
		// Needs mMsgHandler, which init creates before setting mInited.
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mCallbacks) {
					for ( Callback cb : mCallbacks ) {
						cb.onActionChanged(action, status);
					}
				}
			}
		});

		return 0;
	}
	
	/**
	 * Native method callback,second：finish checking an action
	 * @param action Checked action
	 * @param fail Fail reason, if there is one
	 * @return Always 0
	 */
	private int nativeCb_OnActionFinished(final int action, final int fail) {
		Log.d(TAG, "nativeCb_OnActionFailed(" + action
				+ ", " + fail +")");
		
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mCallbacks) {
					for ( Callback cb : mCallbacks ) {
						cb.onActionFinished(action, fail);
					}
				}
			}
		});

		return 0;
	}
	/**
	 * Native method callback,third: start to check an action
	 * @param status Current status
	 * @return Always 0
	 */
	private int nativeCb_OnActionStarted(final int status) {
		Log.d(TAG, "nativeCb_OnActionStarted()");
		
		// The action is taken now, so a later change or reset does not alter what is reported.
		final int action = mCurrActionIdx;
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mCallbacks) {
					for ( Callback cb : mCallbacks ) {
						cb.onActionStarted(action, status);
					}
				}
			}
		});

		return 0;
	}
	
	/**
	 * Native method callback for each detected frame.
	 * @param first First value reported by the engine
	 * @param second Second value reported by the engine
	 * @param millis Time in milliseconds, forwarded in seconds
	 * @param status Status of frame detection
	 * @return Always 0
	 */
	private int nativeCb_OnFrameDetected(final int first, final int second,
			final int millis, final int status)
	{
		// Integer division truncates, so 2999 ms is reported as 2 seconds.
		final int seconds = millis / 1000;
		
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mCallbacks) {
					for ( Callback cb : mCallbacks ) {
						cb.onFrameDetected(first, second, seconds, status);
					}
				}
			}
		});

		return 0;
	}
	
	/**
	 * Native method callback,last: finish liveness detection
	 * @param fail Fail reason or RET_OK
	 * @param photo Captured images
	 * @return Always 0
	 */
	private int nativeCb_OnLivenessFinished(final int fail,
			FaceLivenessCapture[] photo)
	{
		Log.d(TAG, "nativeCb_OnLivenessFinished(" + fail + ")");
		
		// Photos are rebuilt on the calling thread before posting. Each one is a packed ARGB frame
		// encoded as JPEG at quality 90.
		mPhotoList.clear();
		if ( null != photo ) {
			for ( int i = 0; i < photo.length; i++ ) {
				Bitmap bmp = Bitmap.createBitmap(photo[i].getImageData(),
						photo[i].getWidth(), photo[i].getHeight(),
						Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, bmpStream);
				mPhotoList.add(bmpStream.toByteArray());
			}
		}
		
		// Callbacks get a copy, which the next finish or reset does not touch.
		final List<byte[]> photos = new ArrayList<byte[]>(mPhotoList);
		mMsgHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mCallbacks) {
					for ( Callback cb : mCallbacks ) {
						// Photos are passed only on RET_OK, and every other code gets null.
						if ( fail == RET_OK ) {
							cb.onLivenessFinished(fail, photos);
						} else {
							cb.onLivenessFinished(fail, null);
						}
					}
				}
			}
		});

		return 0;
	}
	
	/**
	 * Native method,pass image frame data to the program
	 * @param data Raw image data
	 * @param format Image format
	 * @param stride Width in pixels
	 * @param width Image width
	 * @param height Image height
	 * @return If this method succeeded, the return value is RET_OK, otherwise other negative RET_* values.
	 */
	private int processFrameNative(byte[] data, int format,
			int stride, int width, int height) {
		return FaceLivenessEngine.processFrame(data, format, stride, width, height);
	}
	
	/**
	 * Native method,release the resources used
	 */
	private void releaseNative() {
		FaceLivenessEngine.release();
	}
	
	/**
	 * Native method,returns the module to its initial state
	 */
	private int resetNative() {
		return FaceLivenessEngine.reset();
	}

	/**
	 * Native method,set actions that the checking system will look for
	 * @param actions Combination of actions
	 * @return 0 on success
	 */
	private int setActionsNative(int actions) {
		return FaceLivenessEngine.setActions(actions);
	}

	/**
	 * Native method, Set the effective face rect area in image.
	 * @return 0 on success
	 */
	private int setFaceRectPositionParamNative(float left, float top, float right, float bottom) {
		return FaceLivenessEngine.setFaceRectPositionParam(left, top, right, bottom);
	}

	/**
	 * Native method,set the time out interval
	 * @param seconds Time out(second)
	 * @return 0 on success
	 */
	private int setTimeOutNative(int seconds) {
		return FaceLivenessEngine.setTimeOut(seconds);
	}
	
	/**
	 * Add a callback
	 * @param cb Callback instance
	 */
	public void addCallback(Callback cb) {
		synchronized (mCallbacks) {
			// Null and duplicate callbacks are ignored, so each one is notified at most once per
			// event.
			if ( null != cb
					&& !mCallbacks.contains(cb) )
			{
				mCallbacks.add(cb);
			}
		}
	}
	
	/**
	 * If canPass is true, allow provide one wrong action or time out.
	 * @return If this method succeeded, the return value is RET_OK, otherwise
	 * other negative RET_* values.
	 */
	public synchronized int allowFails(boolean canPass) {
		// RET_UNINITIALIZED: Module is not initialized
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}
		// Any nonzero native result becomes RET_UNKNOWN_FAILURE, and the native code is not passed
		// on.
		if ( 0 != allowFailsNative(canPass) ) {
			return RET_UNKNOWN_FAILURE;
		}
		return RET_OK;
	}
	
	/**
	 * Returns the version and the expired time of the program.
	 * @return The version info, with the expired time in format 'yyyy-MM-dd'.
	 */
	public synchronized String getVersionInfo() {
		// The native expiry is taken as milliseconds since the epoch. This works without init.
		Date d = new Date(getExpiredTimeNative());
		StringBuilder sb = new StringBuilder();
		
		sb.append(mContext.getString(R.string.company_name)).append(" ")
				.append(mContext.getString(R.string.product_name)).append(" ")
				.append("v").append(mContext.getString(R.string.sdk_version_major)).append(".")
				.append(mContext.getString(R.string.sdk_version_middle)).append(".")
				.append(mContext.getString(R.string.sdk_version_minor)).append(" ")
				.append(mContext.getString(R.string.valid_date_to)).append(SDF.format(d));
		return sb.toString();
	}
	
	/**
	 * Initialize the checking module.
	 * @return If this method succeeded, the return value is RET_OK, otherwise
	 * other negative RET_* values.
	 */
	public synchronized int init(String merchantId, String productKey) {
		// Calls after a successful init return RET_OK without touching the engine or the
		// credentials given.
		if ( !mInited ) {
			// The model files must exist on disk before initNative, which takes their directory
			// path ending in '/'.
			for ( int i = 0; i < MODEL_FILE_NAMES.length; ++i ) {
				if ( !checkModelFile(MODEL_FILE_NAMES[i]) ) {
					return RET_CREATE_MODEL_FILE_FAIL;
				}
			}

			int ret = initNative(mContext.getFilesDir().getAbsolutePath() + "/"
					+ MODEL_FILE_DIR, merchantId, productKey);
			// Native codes are returned unchanged here, whereas the other methods map them to
			// RET_UNKNOWN_FAILURE.
			if ( ret != RET_OK ) {
				return ret;
			}

			// Looper threads are created here and ended by release. start() blocks until the
			// handler exists.
			if ( null == mMsgHandler ) {
				LooperThread msgThread = new LooperThread();
				msgThread.start();
				mMsgHandler = msgThread.getHandler();
			}
			if ( null == mImgHandler ) {
				LooperThread imgThread = new LooperThread();
				imgThread.start();
				mImgHandler = imgThread.getHandler();
			}
			// Set last, so any earlier failure leaves the module uninitialized and init can be
			// retried.
			mInited = true;
		}
		
		return RET_OK;
	}
	
	/**
	 *  Process image frame data
	 * @param data Raw image data
	 * @param format Image format
	 * @param stride Width in pixels
	 * @param width Image width
	 * @param height Image height
	 * @return If this method succeeded, the return value is RET_OK, otherwise other negative RET_* values.
	 */
	public synchronized int processFrame(byte[] data,
			int format,
			int stride,
			int width,
			int height)
	{
		// RET_UNINITIALIZED: Module is not initialized
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}
		
		// RET_UNSUPPORTED_IMAGE_FORMAT: Image format is not supported
		if ( ImageFormat.NV21 != format ) {
			return RET_UNSUPPORTED_IMAGE_FORMAT;
		}
		
		// RET_INVALID_ARGUMENT: invalid frame data
		if ( null == data || width <= 0 || height <= 0 ) {
			return RET_INVALID_ARGUMENT;
		}

		// Checks run in order: init, then format, then data and sizes. Stride is passed on
		// unchecked.
		mImageFormat = format;
		if ( 0 != processFrameNative(data, format, stride, width, height) ) {
			return RET_UNKNOWN_FAILURE;
		}
		
		return RET_OK;
	}
	
	/**
	 * Release the resources used by the SDK.
	 * @return If this method succeeded, the return value is RET_OK, otherwise
	 * other negative RET_* values.
	 */
	public synchronized int release() {
		// RET_UNINITIALIZED: Module is not initialized
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}
		
		// Callbacks stay in place. The looper threads end once the messages already posted are
		// delivered, and a later init starts new ones.
		releaseNative();
		mMsgHandler.getLooper().quitSafely();
		mImgHandler.getLooper().quitSafely();
		mMsgHandler = null;
		mImgHandler = null;
		
		mInited = false;
		
		return RET_OK;
	}
	
	/**
	 * Remove a callback
	 * @param cb Callback instance
	 */
	public void removeCallback(Callback cb) {
		synchronized (mCallbacks) {
			if ( null != cb
					&& mCallbacks.contains(cb) )
			{
				mCallbacks.remove(cb);
			}
		}
	}
	
	/**
	 * Returns the module to its initial state.
	 * @return If this method succeeded, the return value is RET_OK, otherwise
	 * other negative RET_* values.
	 */
	public synchronized int reset() {
		// RET_UNINITIALIZED: Module is not initialized
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}
		
		// The native result is ignored, so an initialized module always reports RET_OK.
		resetNative();
		
		mCurrActionIdx = 0;
		synchronized (mPhotoList) {
			mPhotoList.clear();
		}
		
		return RET_OK;
	}
	
	/**
	 * Set actions that the checking system will look for
	 * @param actions Combination of actions
	 * @return If this method succeeded, the return value is RET_OK, otherwise
	 * other negative RET_* values.
	 */
	public synchronized int setActions(int actions) {
		// RET_UNINITIALIZED: Module is not initialized
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}
		
		if ( 0 != setActionsNative(actions) ) {
			return RET_UNKNOWN_FAILURE;
		}
		
		return RET_OK;
	}

	/**
	 * Sets the position of face outline rectangle in image.
	 */
	public synchronized int setFaceRectPositionParam(float left, float top, float right, float bottom) {
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}

		if ( 0 != setFaceRectPositionParamNative(left, top, right, bottom) ) {
			return RET_UNKNOWN_FAILURE;
		}

		return RET_OK;
	}
	
	/**
	 * Set the time out interval
	 * @param seconds Time out
	 * @return If this method succeeded, the return value is RET_OK, otherwise
	 * other negative RET_* values.
	 */
	public synchronized int setTimeOut(int seconds) {
		// RET_UNINITIALIZED: Module is not initialized
		if ( !mInited ) {
			return RET_UNINITIALIZED;
		}
		
		if ( 0 != setTimeOutNative(seconds) ) {
			return RET_UNKNOWN_FAILURE;
		}

		return RET_OK;
	}
	
	private boolean checkModelFile(String sf) {
		File modelFile = new File(mContext.getFilesDir()
				.getAbsoluteFile()
				+ "/" + MODEL_FILE_DIR + sf);
		
		// An existing file is used as it is; only a missing one is copied from assets.
		if ( !modelFile.isFile() ) {
			if ( !modelFile.getParentFile().isDirectory()
					&& !modelFile.getParentFile().mkdirs() )
			{
				return false;
			}
			
			try {
				// copy model file
				if ( modelFile.createNewFile() ) {
					try ( InputStream is = mContext.getAssets().open(sf);
							FileOutputStream fos = new FileOutputStream(modelFile) ) {
						byte buf[] = new byte[1024 * 4];

						// Copies in 4 KB chunks until read returns -1 at the end of the stream.
						for ( int len = is.read(buf); len > 0; len = is.read(buf) ) {
							fos.write(buf, 0, len);
						}
					}
					
				} else {
					return false;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so the next init copies the model again.
				modelFile.delete();
				return false;
			}
		}
		
		return true;
	}

}
