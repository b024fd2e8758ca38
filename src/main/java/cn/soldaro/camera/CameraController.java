package cn.soldaro.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wraps one android.hardware.Camera. Settings made while no camera is open are stored and applied
 * by openCamera. Camera state changes go through synchronized methods on this object, while each
 * listener list is guarded by its own monitor so camera callbacks can dispatch without the
 * controller lock.
 */
public class CameraController {
  private static final String TAG = CameraController.class.getSimpleName();
  private static Context appContext = null;
  private SurfaceHolder surfaceHolder;
  private Camera camera = null;
  private Camera.PreviewCallback previewCallback;
  /**
   * -1 means no preference; openCamera then uses camera 0.
   */
  private int preferredCameraId = -1;
  /**
   * -1 while no camera is open.
   */
  private int cameraId = -1;
  private int displayOrientation = 0;
  private int pictureRotation = 0;
  private boolean previewing = false;
  private boolean faceDetectionEnabled;
  private boolean faceDetectionRunning = false;
  private Camera.FaceDetectionListener faceDetectionListener;
  private int facing;
  /**
   * UNKNOWN means openCamera leaves the camera's picture format unchanged.
   */
  private int pictureFormat = ImageFormat.UNKNOWN;
  private int jpegQuality = 90;
  private int previewFormat = ImageFormat.UNKNOWN;
  private Point desiredPreviewSize;
  private Point desiredPictureSize;
  /**
   * 0 until configureOrientation stores a layout orientation.
   */
  private int layoutOrientation = Configuration.ORIENTATION_UNDEFINED;
  private int displayRotation = 0;
  private Camera.PreviewCallback oneShotPreviewCallback;
  private final List<SizeListener> sizeListeners = new ArrayList<>();
  private final List<PreviewFrameListener> previewFrameListeners = new ArrayList<>();
  private final List<FaceListener> faceListeners = new ArrayList<>();

  /**
   * Gets the id of the front camera.
   *
   * @return The id of the camera with CameraInfo.CAMERA_FACING_FRONT facing type. Or -1 if no
   * front camera was found.
   * @see Camera.CameraInfo#CAMERA_FACING_FRONT
   */
  public static int getFrontCameraId() {
    int cameraId = -1;

    int cameraCount = Camera.getNumberOfCameras();
    if (cameraCount > 0) {
      int i;
      // The loop stops at the first front-facing camera, so the lowest matching id wins; i
      // reaching cameraCount means none matched.
      for (i = 0; i < cameraCount; i++) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(i, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          // Found the front camera.
          break;
        }
      }
      if (i < cameraCount) {
        // Returns the front camera
        cameraId = i;
      }
    } else {
      Log.w(TAG, "No cameras!");
    }

    return cameraId;
  }

  /**
   * Transforms touch event's coordinate to a legal Rect which is appropriate to focus area.
   *
   * @param touchX  x-coordinate of the center of touch area
   * @param touchY  y-coordinate of the center of touch area
   * @param width   width of preview view
   * @param height  height of preview view
   * @param focusW width of focus area
   * @param focusH height of focus area
   * @return focus area
   */
  public static Rect calculateFocusArea(int touchX,
                                        int touchY,
                                        int width,
                                        int height,
                                        int focusW,
                                        int focusH) {
    // The rectangle is centred on the touch point; focusW / 2 truncates, so an odd size such as
    // 101 gives a width of 100. width and height must be non-zero, since the mapping below divides
    // by them.
    Rect rect = new Rect(touchX - focusW / 2,
        touchY - focusH / 2,
        touchX + focusW / 2,
        touchY + focusH / 2);

    // map the focus area's coordinate to the camera's -1000..1000 range
    rect.left = rect.left * 2000 / width - 1000;
    rect.top = rect.top * 2000 / height - 1000;

    rect.right = rect.right * 2000 / width - 1000;
    rect.bottom = rect.bottom * 2000 / height - 1000;

    // Left and top are clamped only from below, right and bottom only from above. Example: a
    // 200x200 area at (540, 960) in a 1080x1920 view maps to left -186, top -105, right 185,
    // bottom 104 after integer division.
    rect.left = rect.left < -1000 ? -1000 : rect.left;
    rect.top = rect.top < -1000 ? -1000 : rect.top;
    rect.right = rect.right > 1000 ? 1000 : rect.right;
    rect.bottom = rect.bottom > 1000 ? 1000 : rect.bottom;

    return rect;
  }

  /**
   * The context is used to check & request corresponding Android permission for different Android
   * versions. You should set it before you open camera. Of course, you can set it after you open
   * camera, but we can't guarantee it will work as expected, because camera opening could fail due
   * to lack of permission.
   *
   * @param context the context for permission check. Normally the context is an Activity.
   */
  public static void setContext(Context context) {
    // A null context is ignored, keeping any earlier one.
    if (context == null) {
      return;
    }
    appContext = context;
    // The request is asynchronous with request code 1, so openCamera can still return -2 right
    // after this call until the user grants the permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasCameraPermission()) {
      // Camera permission is required for Android M and above.
      if (context instanceof android.support.v4.app.FragmentActivity) {
        ((android.support.v4.app.FragmentActivity) context)
            .requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
      } else if (context instanceof Activity) {
        ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
      }
    }
  }

  /**
   * Returns the id of the first back-facing camera, or -1 when there is none or no camera at all.
   */
  public static int getBackCameraId() {
    int cameraId = -1;

    int cameraCount = Camera.getNumberOfCameras();
    if (cameraCount > 0) {
      int i;
      for (i = 0; i < cameraCount; i++) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(i, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
          // Found the back camera.
          break;
        }
      }
      if (i < cameraCount) {
        // Returns the back camera
        cameraId = i;
      }
    } else {
      Log.w(TAG, "No cameras!");
    }

    return cameraId;
  }

  /**
   * Below Android M the permission is granted at install time, so this returns true there. On M
   * and above it returns false when no context was set or the context is neither of the two
   * checked types.
   */
  private static boolean hasCameraPermission() {
    boolean hasPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (appContext != null) {
        if (appContext instanceof android.support.v4.app.FragmentActivity) {
          hasPermission = ((android.support.v4.app.FragmentActivity) appContext)
              .checkSelfPermission(Manifest.permission.CAMERA)
              == PackageManager.PERMISSION_GRANTED;
        } else if (appContext instanceof Activity) {
          hasPermission = ((Activity) appContext)
              .checkSelfPermission(Manifest.permission.CAMERA)
              == PackageManager.PERMISSION_GRANTED;
        } else {
          hasPermission = false;
        }
      } else {
        hasPermission = false;
      }
    }

    return hasPermission;
  }

  /**
   * Sorts the supported preview size of specified camera hardware and find out the nearest supported
   * preview size to rx (requredX) * ry (requredY).
   *
   * @param rx desired X of preview size
   * @param ry desired Y of preview size
   * @param sortMode sorting policy: 1 sorts by aspect ratio first, any other value sorts by area
   *                 first.
   * @return nearest size
   */
  public synchronized Point findBestPreviewSize(final int rx, final int ry, int sortMode) {
    Point bestPreviewSize;

    if (camera == null) {
      return null;
    }

    List<Camera.Size> ssl = camera.getParameters().getSupportedPreviewSizes();
    Camera.Size size;
    if (ssl.size() > 0) {
      size = ssl.get(0);
      bestPreviewSize = new Point(size.width, size.height);
    } else {
      return null;
    }

    // The desired size is normalised to long side by short side, and supported sizes are compared
    // the same way, so a portrait request such as 720x1280 matches a supported 1280x720 exactly.
    int maxX = Math.max(rx, ry);
    int maxY = Math.min(rx, ry);
    boolean perfect = false;
    for (Camera.Size s : ssl) {
      int max = Math.max(s.width, s.height);
      int min = Math.min(s.width, s.height);
      if (max == maxX && min == maxY) {
        bestPreviewSize = new Point(s.width, s.height);
        perfect = true;
        break;
      }
    }
    if (perfect) {
      Log.i(TAG, "Found the exact match preview size: "
          + bestPreviewSize.x + "x" + bestPreviewSize.y);
      return bestPreviewSize;
    }

    // With no exact match, the desired size is inserted into the sorted supported list and its
    // neighbours become the candidates. The exact-match check above has already returned for any
    // supported maxX by maxY, so the only entry the index search can find is the inserted one.
    List<SizeInfo> sil = new ArrayList<>();
    for (Camera.Size s : ssl) {
      sil.add(new SizeInfo(s.width, s.height));
    }

    // Adds the desired preview size we require to the list.
    SizeInfo requiredSizeInfo = new SizeInfo(maxX, maxY);
    sil.add(requiredSizeInfo);

    // We consider two sorting policies
    if (sortMode == 1) {
      // Sorted by Ratio, with a same ratio to sort by area. Note that the larger will be the
      // first in the list.
      Collections.sort(sil, new Comparator() {
        public int compare(Object o1, Object o2) {
          return compareSizes((SizeInfo) o1, (SizeInfo) o2);
        }

        public int compareSizes(SizeInfo l, SizeInfo r) {
          int result = 1;
          float ratio1 = l.getRatio();
          float ratio2 = r.getRatio();
          if (ratio1 < ratio2) {
            result = 1;
          } else if (ratio1 > ratio2) {
            result = -1;
          } else {
            int area1 = l.getHeight() * l.getWidth();
            int area2 = r.getHeight() * r.getWidth();
            if (area2 < area1) {
              result = -1;
            } else if (area2 > area1) {
              result = 1;
            } else {
              result = 0;
            }
          }
          return result;
        }
      });
    } else {
      // Sorted by area size, with a same area size, then sort by aspect ration.
      Collections.sort(sil, new Comparator() {
        public int compare(Object o1, Object o2) {
          return compareSizes((SizeInfo) o1, (SizeInfo) o2);
        }

        public int compareSizes(SizeInfo l, SizeInfo r) {
          int result = 1;
          int area1 = l.getHeight() * l.getWidth();
          int area2 = r.getHeight() * r.getWidth();
          if (area2 < area1) {
            result = -1;
          } else if (area2 > area1) {
            result = 1;
          } else {
            float ratio1 = l.getRatio();
            float ratio2 = r.getRatio();
            if (ratio1 < ratio2) {
              result = 1;
            } else if (ratio1 > ratio2) {
              result = -1;
            } else {
              result = 0;
            }
          }
          return result;
        }
      });
    }

    // Finds the index of the desired size and take the best two suitable
    int index = 0;
    for (SizeInfo si : sil) {
      if (si.getWidth() == maxX && si.getHeight() == maxY) {
        // Found it!
        break;
      } else {
        index++;
      }
    }

    SizeInfo sizeInfo1;
    SizeInfo sizeInfo2 = null;
    // The list always holds at least one supported size plus the desired one, so get(1) stays in
    // range. Example: supported 1920x1080, 1280x720 and 640x480 with desired 1000x600 and sortMode
    // 2 sort by area to 1920x1080, 1280x720, 1000x600, 640x480. The index is 2, the candidates are
    // 1280x720 (ratio 1.78) and 640x480 (1.33), and 1280x720 is closer to the desired 1.67.
    if (index == 0) {
      // Note index 0 was the required size.
      sizeInfo1 = sil.get(1);
      if (sil.size() > 2) {
        sizeInfo2 = sil.get(2);
      }
    } else {
      sizeInfo1 = sil.get(index - 1);
      if (sil.size() > index + 1) {
        sizeInfo2 = sil.get(index + 1);
      } else if (index > 1) {
        sizeInfo2 = sil.get(index - 2);
      }
    }

    if (sizeInfo2 != null) {
      // We finally got two candidates if this statement is true. Now we compare them to get
      // the nearest one.
      float ratioDiff1 = Math.abs(requiredSizeInfo.getRatio() - sizeInfo1.getRatio());
      float ratioDiff2 = Math.abs(requiredSizeInfo.getRatio() - sizeInfo2.getRatio());
      // On equal ratio distance the first candidate is kept.
      if (ratioDiff1 <= ratioDiff2) {
        // Pick the first
        bestPreviewSize = new Point(sizeInfo1.getWidth(), sizeInfo1.getHeight());
      } else {
        // Pick the second
        bestPreviewSize = new Point(sizeInfo2.getWidth(), sizeInfo2.getHeight());
      }
    } else {
      // We run out of other options. Just pick the first.
      bestPreviewSize = new Point(sizeInfo1.getWidth(), sizeInfo1.getHeight());
    }

    // Outputs the sorted list. It would be very helpful while you investigate or debug this
    // method.
    Log.i(TAG, "Supported preview size after sorting:");
    for (int i = 0; i < sil.size(); i++) {
      SizeInfo si = sil.get(i);
      if (si.getWidth() != rx || si.getHeight() != ry) {
        Log.i(TAG, si.getWidth() + "x" + si.getHeight() + ", ratio=" + si.getRatio());
      }
    }
    Log.i(TAG, "The best size found: " + bestPreviewSize.x +
        "x" + bestPreviewSize.y + ", desired size is: " + rx + "x" + ry + ".");

    return bestPreviewSize;
  }

  /**
   * Sets the camera index to open when camera is opening.
   *
   * @param cameraId the id of one of the available camera in current device
   * @see Camera#open(int)
   */
  public void setPreferredCameraId(int cameraId) {
    // Negative ids are ignored, so an earlier preference cannot be cleared here.
    if (cameraId >= 0) {
      preferredCameraId = cameraId;
    }
  }

  /**
   * Configures the orientation of current camera and preview view.
   *
   * @param orientation   orientation of current layout. It can be
   *                      Configuration.ORIENTATION_LANDSCAPE or Configuration.ORIENTATION_PORTRAIT.
   * @param rotation      rotated angle of current layout, which should be 0, 90, 180, or 270.
   * @param applyToPicture whether to also set the picture rotation through the camera parameters.
   * @throws IllegalArgumentException if orientation is not one of the
   *                                  Configuration.ORIENTATION_LANDSCAPE or
   *                                  Configuration.ORIENTATION_PORTRAIT.
   * @see Camera#setDisplayOrientation(int)
   * @see Camera.Parameters#setRotation(int)
   */
  public synchronized void configureOrientation(int orientation, int rotation,
      boolean applyToPicture) {
    if (orientation != Configuration.ORIENTATION_LANDSCAPE
        && orientation != Configuration.ORIENTATION_PORTRAIT) {
      throw new IllegalArgumentException("Unknown layout orientation!");
    }

    // Stored before the camera check so openCamera can re-apply them. Both accepted constants are
    // non-zero, and openCamera uses a non-zero layoutOrientation as the sign that this was called.
    layoutOrientation = orientation;
    displayRotation = rotation;

    if (camera == null) {
      return;
    }

    int displayOrientation;
    int pictureRotation;

    //camera hardware needs to know whether current camera is back facing
    boolean isBackFacing = (facing == Camera.CameraInfo.CAMERA_FACING_BACK);
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int camera_orientation = info.orientation;

    //transform the relativeness between camera orientation and layout orientation to one consistent
    // angle
    int consistent_rotation =
        isBackFacing ? (camera_orientation + rotation) : (rotation - camera_orientation);
    // rotation and info.orientation are both in 0..270, so the value lies in -270..540 and one
    // correction brings it into 0..359. Example: a front camera with orientation 270 at rotation 0
    // gives -270, corrected to 90.
    if (consistent_rotation < 0) {
      consistent_rotation += 360;
    } else if (consistent_rotation >= 360) {
      consistent_rotation -= 360;
    }

    // Landscape snaps to 0 or 180: angles below 90 or from 270 up give 0, the rest give 180.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (consistent_rotation < 90 || consistent_rotation >= 270) {
        displayOrientation = 0;
        pictureRotation = 0;
      } else {
        displayOrientation = 180;
        pictureRotation = 180;
      }
    } else {
      // Example: a back camera with orientation 90 at rotation 0 gives 90, so display and picture
      // rotation are both 90; a front camera in the same band gets picture rotation 270.
      if (consistent_rotation >= 0 && consistent_rotation < 180) {
        displayOrientation = 90;
        pictureRotation = isBackFacing ? 90 : 270;
      } else {
        displayOrientation = 270;
        pictureRotation = isBackFacing ? 270 : 90;
      }
    }
    // Kept because fitToAspectRatio swaps width and height when this is 90 or 270.
    camera.setDisplayOrientation(displayOrientation);
    this.displayOrientation = displayOrientation;
    // Without applyToPicture the stored pictureRotation keeps its previous value.
    if (applyToPicture) {
      // Sets the picture rotation through the camera parameters.
      Camera.Parameters parameters = camera.getParameters();
      parameters.setRotation(pictureRotation);
      camera.setParameters(parameters);
      this.pictureRotation = pictureRotation;
      Log.i(TAG, "set picture rotation: " + pictureRotation);
    }
  }

  /**
   * Focus on the specified area.
   *
   * @param afArea   the specified focus area.
   * @param callback the callback for auto focus completion
   * @see android.hardware.Camera.Parameters#setFocusAreas
   */
  public synchronized void autoFocusOnArea(Rect afArea, final FocusCallback callback) {
    // callback must not be null. Every path reports to it, with false when the camera is closed,
    // focus areas are unsupported or setting parameters throws.
    if (camera != null) {
      Camera.Parameters params = camera.getParameters();
      camera.cancelAutoFocus();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
          && params.getMaxNumFocusAreas() > 0) {
        List<Camera.Area> focusAreas = new ArrayList<>();
        // Weight 800 lies within the 1..1000 range Camera.Area accepts; with a single area the
        // weight has nothing to compete with.
        focusAreas.add(new Camera.Area(afArea, 800));

        // Sets focus area and switches to auto focus mode, then restores the original mode once
        // focusing completes.
        params.setFocusAreas(focusAreas);

        // Read before switching to FOCUS_MODE_AUTO so the completion callback can restore it
        // before the caller is told the result.
        final String oldFocusMode = params.getFocusMode();
        try {
          params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
          camera.setParameters(params);
          camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera c) {
              Camera.Parameters parameters = c.getParameters();
              parameters.setFocusMode(oldFocusMode);
              c.setParameters(parameters);
              callback.onAutoFocusComplete(success);
            }
          });
        } catch (Exception ex) {
          ex.printStackTrace();
          callback.onAutoFocusComplete(false);
        }
      } else {
        // Android version or camera does not support focus areas
        callback.onAutoFocusComplete(false);
      }
    } else {
      // Camera is not open.
      callback.onAutoFocusComplete(false);
    }
  }

  public void addPreviewFrameListener(PreviewFrameListener listener) {
    // Null and duplicate listeners are ignored. Frames are dispatched while this list's lock is
    // held, so a listener must not add or remove listeners from inside onPreviewFrame, and an add
    // or remove from another thread waits until the dispatch ends.
    synchronized (this.previewFrameListeners) {
      if (listener != null && !this.previewFrameListeners.contains(listener)) {
        this.previewFrameListeners.add(listener);
      }
    }
  }

  /**
   * Adds a listener for preview and picture size changes.
   *
   * @param listener listener to add
   */
  public void addSizeListener(SizeListener listener) {
    // Null and duplicate listeners are ignored.
    synchronized (this.sizeListeners) {
      if (listener != null && !this.sizeListeners.contains(listener)) {
        this.sizeListeners.add(listener);
      }
      return;
    }
  }

  /**
   * Pre-set the desired preview size. This method should be invoked before camera is open if you
   * want it take effect when camera is opened. This method can be invoked after camera is open,
   * but there is no guarantee that preview size setting will succeed since camera hardware could
   * be refused to process your settings.
   *
   * @param x desired preview size
   * @param y desired preview size
   * @return true if successfully apply, false if size values are not both greater than 0.
   */
  public synchronized boolean setDesiredPreviewSize(int x, int y) {
    // Only stores the size; it is matched against the supported sizes at the next openCamera. To
    // change an open camera use applyPreviewSize. The same Point is reused, so a reference from
    // getDesiredPreviewSize sees the update.
    if (x > 0 && y > 0) {
      if (desiredPreviewSize == null) {
        desiredPreviewSize = new Point();
      }
      desiredPreviewSize.x = x;
      desiredPreviewSize.y = y;
      Log.i(TAG, "Set desired preview size as: " + x + "x" + y);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sets the specified holder as the camera's preview display.
   *
   * @param holder the holder to set. Passes in null to clear preview display.
   * @return true if the holder was set to the camera, otherwise false.
   * @see Camera#setPreviewDisplay(SurfaceHolder)
   */
  public synchronized boolean setPreviewDisplay(SurfaceHolder holder) {
    // Always keep preview surface up-to-date.
    surfaceHolder = holder;

    // The holder is stored even while the camera is closed so openCamera can attach it. A null
    // holder stops preview, and the method returns false.
    boolean success = false;
    if (camera != null) {
      if (holder != null) {
        try {
          camera.setPreviewDisplay(holder);
          success = true;
        } catch (IOException ioe) {
          ioe.printStackTrace();
          Log.e(TAG, "Failed to set preview surface to camera!");
        }
      } else {
        // The holder is removed! We should stop preview now.
        if (previewing) {
          stopPreview();
        }
      }
    }
    return success;
  }

  /**
   * Changes the desired size of camera's picture size. This method should be invoked before camera
   * is opened if you want it take effect when camera is opening. If it is invoked after camera is
   * open, there is no guarantee the picture size will be accepted since it depends on whether or
   * not camera hardware accepts the change.
   *
   * @param width : desired picture width
   * @param height: desired picture height
   * @return true if both values are greater than 0, false if not.
   * @see #openCamera(int)
   */
  public synchronized boolean setDesiredPictureSize(int width, int height) {
    // Only stores the size; the next openCamera picks the nearest supported picture size.
    if (width > 0 && height > 0) {
      if (desiredPictureSize == null) {
        desiredPictureSize = new Point();
      }
      desiredPictureSize.x = width;
      desiredPictureSize.y = height;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Enables or disabled the preview callback for camera.
   * <p/>
   * If current camera is not open, preview callback cannot be set. If current camera is open,
   * preview callback setting will take effect immediately.
   *
   * @param enabled enable or disable preview callback for current camera
   * @return false if camera is not open, otherwise true.
   * @see Camera.PreviewCallback
   */
  public synchronized boolean enablePreviewCallback(boolean enabled) {
    if (camera == null) {
      return false;
    }
    // One callback instance is created lazily and reused. The enabled state is not stored, so
    // after openCamera the callback has to be enabled again.
    if (previewCallback == null) {
      previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] buffer, Camera camera) {
          synchronized (previewFrameListeners) {
            for (PreviewFrameListener listener : previewFrameListeners) {
              listener.onPreviewFrame(buffer);
            }
          }
        }
      };
    }
    if (enabled) {
      camera.setPreviewCallback(previewCallback);
    } else {
      camera.setPreviewCallback(null);
    }
    return true;
  }

  /**
   * Opens one of the hardware camera available for current device. This method will try to open the
   * camera specified by <code>cameraIndex</code>. If <code>cameraIndex</code> is negative, the
   * preferred camera id is used, or camera 0 if none was set.
   *
   * @param cameraIndex the index of the camera. The index should start from 0, like 0, 1, 2, ...
   *                    You could also pass in a negative value to open the default camera.
   * @return 0 on success, -1 if no camera available, -2 if there is no enough permission,
   * -3 if camera was refused, or -4 if no camera object was returned.
   * @see #setContext(Context)
   */
  public synchronized int openCamera(int cameraIndex) {
    int cameraCount = Camera.getNumberOfCameras();
    if (cameraCount <= 0) {
      Log.w(TAG, "No cameras!");
      return -1;
    }

    if (!hasCameraPermission()) {
      return -2;
    }

    // A negative index falls back to the preferred id, then to 0. The index is not checked against
    // cameraCount; a failing Camera.open returns -3.
    if (cameraIndex < 0) {
      if (preferredCameraId < 0) {
        cameraIndex = 0;
      } else {
        cameraIndex = preferredCameraId;
      }
    }

    // Releasing first also stops any running preview of the old camera.
    if (camera != null) {
      release();
    }

    try {
      camera = Camera.open(cameraIndex);
    } catch (RuntimeException rt) {
      rt.printStackTrace();
      return -3;
    }

    if (camera != null) {
      cameraId = cameraIndex;
      Log.i(TAG, "Camera (id=" + cameraIndex + ") opened successfully.");

      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, info);
      facing = info.facing;

      // Settings recorded while closed are applied in this order: preview size, formats, picture
      // size, orientation, JPEG quality, display surface, face detection. Size listeners receive
      // the size the camera reports even when no supported size was found.
      if (desiredPreviewSize != null) {
        Point actualPreviewSize = findBestPreviewSize(
            desiredPreviewSize.x, desiredPreviewSize.y, 2);

        if (actualPreviewSize != null) {
          applyPreviewSize(actualPreviewSize.x, actualPreviewSize.y);
        }

        Camera.Size previewSize = this.getPreviewSize();
        synchronized (sizeListeners) {
          for (SizeListener listener : sizeListeners) {
            listener.onPreviewSizeChanged(previewSize);
          }
        }
      }

      if (pictureFormat != ImageFormat.UNKNOWN) {
        setPreviewFormat(previewFormat);
      }

      if (desiredPictureSize != null) {
        Point actualPictureSize = findBestPictureSize(
            desiredPictureSize.x, desiredPictureSize.y, 2);

        if (actualPictureSize != null) {
          setPictureSize(actualPictureSize.x, actualPictureSize.y);
        }

        Camera.Size pictureSize = this.getPictureSize();
        synchronized (sizeListeners) {
          for (SizeListener listener : sizeListeners) {
            listener.onPictureSizeChanged(pictureSize);
          }
        }
      }

      if (pictureFormat != ImageFormat.UNKNOWN) {
        setPictureFormat(pictureFormat);
      }

      if (layoutOrientation != Configuration.ORIENTATION_UNDEFINED) {
        // User defined orientation.
        configureOrientation(layoutOrientation, displayRotation, true);
      }

      setJpegQuality(jpegQuality);

      if (surfaceHolder != null) {
        setPreviewDisplay(surfaceHolder);
      }

      // Preview is not running right after open, so this only marks detection as running;
      // startPreview starts it.
      if (faceDetectionEnabled) {
        setFaceDetection(true);
      }

      return 0;
    } else {
      return -4;
    }
  }

  /**
   * Sorts the supported picture size of specified camera hardware and find out the nearest
   * supported picture size to rx (requredX) * ry (requredY).
   *
   * @param rx desired X of preview size
   * @param ry desired Y of preview size
   * @param sortMode sorting policy
   * @return nearest size
   * @see #findBestPreviewSize(int, int, int)
   */
  public synchronized Point findBestPictureSize(final int rx, final int ry, int sortMode) {
    Point bestPictureSize;

    if (camera == null) {
      return null;
    }

    List<Camera.Size> ssl = camera.getParameters().getSupportedPictureSizes();
    if (ssl.size() > 0) {
      Camera.Size size = ssl.get(0);
      bestPictureSize = new Point(size.width, size.height);
    } else {
      return null;
    }

    // Same selection as findBestPreviewSize: normalise to long side by short side, insert into the
    // sorted supported list, and compare the neighbours by ratio.
    int maxX = Math.max(rx, ry);
    int maxY = Math.min(rx, ry);
    boolean perfect = false;
    for (Camera.Size s : ssl) {
      int max = Math.max(s.width, s.height);
      int min = Math.min(s.width, s.height);
      if (max == maxX && min == maxY) {
        bestPictureSize = new Point(s.width, s.height);
        perfect = true;
        break;
      }
    }
    if (perfect) {
      return bestPictureSize;
    }

    List<SizeInfo> sil = new ArrayList<>();
    for (Camera.Size s : ssl) {
      sil.add(new SizeInfo(s.width, s.height));
    }

    // Adds the desired preview size we require to the list.
    SizeInfo requiredSizeInfo = new SizeInfo(maxX, maxY);
    sil.add(requiredSizeInfo);

    if (sortMode == 1) {
      // We sort by Ratio. With a same ratio, we then sort by area. Note that the larger will be
      // the first in the list.
      Collections.sort(sil, new Comparator() {
        public int compare(Object o1, Object o2) {
          return compareSizes((SizeInfo) o1, (SizeInfo) o2);
        }

        public int compareSizes(SizeInfo l, SizeInfo r) {
          int result = 1;
          float ratio1 = l.getRatio();
          float ratio2 = r.getRatio();
          if (ratio1 < ratio2) {
            result = 1;
          } else if (ratio1 > ratio2) {
            result = -1;
          } else {
            int area1 = l.getHeight() * l.getWidth();
            int area2 = r.getHeight() * r.getWidth();
            if (area2 < area1) {
              result = -1;
            } else if (area2 > area1) {
              result = 1;
            } else {
              result = 0;
            }
          }
          return result;
        }
      });
    } else {
      // We sort by area size. With a same area size, we then sort by aspect ratio.
      Collections.sort(sil, new Comparator() {
        public int compare(Object o1, Object o2) {
          return compareSizes((SizeInfo) o1, (SizeInfo) o2);
        }

        public int compareSizes(SizeInfo l, SizeInfo r) {
          int result = 1;
          int area1 = l.getHeight() * l.getWidth();
          int area2 = r.getHeight() * r.getWidth();
          if (area2 < area1) {
            result = -1;
          } else if (area2 > area1) {
            result = 1;
          } else {
            float ratio1 = l.getRatio();
            float ratio2 = r.getRatio();
            if (ratio1 > ratio2) {
              result = -1;
            } else if (ratio1 < ratio2) {
              result = 1;
            } else {
              result = 0;
            }
          }
          return result;
        }
      });
    }

    // Finds the index of the desired size and take the best two suitable
    int index = 0;
    for (SizeInfo si : sil) {
      if (si.getWidth() == maxX && si.getHeight() == maxY) {
        // Found it!
        break;
      } else {
        index++;
      }
    }

    SizeInfo sizeInfo1 = null;
    SizeInfo sizeInfo2 = null;
    // The list has at least two entries here, so get(1) stays in range.
    if (index == 0) {
      // Note index 0 was the required size.
      sizeInfo1 = sil.get(1);
      if (sil.size() > 2) {
        sizeInfo2 = sil.get(2);
      }
    } else {
      sizeInfo1 = sil.get(index - 1);
      if (sil.size() > index + 1) {
        sizeInfo2 = sil.get(index + 1);
      } else if (index > 1) {
        sizeInfo2 = sil.get(index - 2);
      }
    }

    if (sizeInfo2 != null) {
      // We finally got two candidates if this statement is true. Now we compare them to get
      // the nearest one.
      float ratioDiff1 = Math.abs(requiredSizeInfo.getRatio() - sizeInfo1.getRatio());
      float ratioDiff2 = Math.abs(requiredSizeInfo.getRatio() - sizeInfo2.getRatio());
      if (ratioDiff1 <= ratioDiff2) {
        // Pick the first
        bestPictureSize = new Point(sizeInfo1.getWidth(), sizeInfo1.getHeight());
      } else {
        // Pick the second
        bestPictureSize = new Point(sizeInfo2.getWidth(), sizeInfo2.getHeight());
      }
    } else {
      // We run out of other options. Just pick the first.
      bestPictureSize = new Point(sizeInfo1.getWidth(), sizeInfo1.getHeight());
    }

    Log.i(TAG, "Supported picture size after sorting:");
    for (int i = 0; i < sil.size(); i++) {
      SizeInfo si = sil.get(i);
      if (si.getWidth() != rx || si.getHeight() != ry) {
        Log.i(TAG, si.getWidth() + "x" + si.getHeight() + ", ratio=" + si.getRatio());
      }
    }
    Log.i(TAG, "The best size found: " + bestPictureSize.x +
        "x" + bestPictureSize.y + ", desired size is: " + rx + "x" + ry + ".");

    return bestPictureSize;
  }

  /**
   * Removes the designated preview frame listener.
   *
   * @param listener the listeners to remove.
   */
  public void removePreviewFrameListener(PreviewFrameListener listener) {
    synchronized (this.previewFrameListeners) {
      if (listener != null && this.previewFrameListeners.contains(listener)) {
        this.previewFrameListeners.remove(listener);
      }
    }
  }

  public void removeSizeListener(SizeListener listener) {
    synchronized (this.sizeListeners) {
      if (listener != null && this.sizeListeners.contains(listener)) {
        this.sizeListeners.remove(listener);
      }
    }
  }

  /**
   * Immediately set preview size to camera.
   *
   * @param x size of x-axis of preview view
   * @param y size of y-axis of preview view
   * @return true if current camera is open & success, false if not.
   */
  public synchronized boolean applyPreviewSize(int x, int y) {
    if (x <= 0 || y <= 0) {
      return false;
    }

    boolean success = false;
    // Only an exact supported size is accepted; for an arbitrary request use findBestPreviewSize
    // first.
    if (camera != null) {
      // Sets preview size to camera immediately
      Camera.Parameters parameters = camera.getParameters();
      java.util.List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
      for (Camera.Size supportedSize : supportedSizes) {
        if (supportedSize.width == x && supportedSize.height == y) {
          success = true;
          break;
        }
      }
      if (success) {
        Camera.Size currentSize = parameters.getPreviewSize();
        if (currentSize.width == x && currentSize.height == y) {
          Log.i(TAG, "Preview size is already " + x + "x" + y + ".");
        } else {
          parameters.setPreviewSize(x, y);
          // Android requires preview to be stopped before the preview size changes. Preview is
          // restarted only if it was running, and even when setParameters threw.
          boolean isPreviewing = previewing;
          if (isPreviewing) {
            // Stops preview first.
            stopPreview();
          }
          try {
            camera.setParameters(parameters);
            Log.i(TAG, "Set camera preview size: " + x + "x" + y);
          } catch (RuntimeException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Camera parameter setting to PreviewSize FAILED!");
          }
          if (isPreviewing) {
            startPreview();
          }

          // Listeners get the size read back from the camera, which is the old size if
          // setParameters threw; the method still returns true then.
          currentSize = camera.getParameters().getPreviewSize();
          synchronized (this.sizeListeners) {
            for (SizeListener listener : this.sizeListeners) {
              listener.onPreviewSizeChanged(currentSize);
            }
          }
        }
      } else {
        Log.w(TAG, "Unsupported preview size for current camera! " + x + "x" + y);
      }
    }
    return success;
  }

  public synchronized boolean isFlashSupported(Context context) {
    // Checks the device feature, not the open camera; context must not be null.
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
  }

  /**
   * Enable or disable camera face detection. If camera is open, you can use
   * getMaxNumDetectedFaces() to try if current camera support face detection.
   *
   * @param enabled enable or disable
   * @return true if operation succeed, false if camera is not open or does not support face
   * detection
   * @see Camera.Parameters#getMaxNumDetectedFaces()
   * @see Camera#startFaceDetection()
   * @see Camera#stopFaceDetection()
   */
  public synchronized boolean setFaceDetection(boolean enabled) {
    boolean result = false;
    // The flag is stored first so openCamera re-applies it. When the camera is closed or cannot
    // detect faces the method returns false but keeps the flag.
    faceDetectionEnabled = enabled;
    if (camera != null) {
      if (enabled) {
        boolean alreadyRunning = faceDetectionRunning;
        // Support is checked only when detection is not yet marked running.
        if (!faceDetectionRunning) {
          Camera.Parameters parameters = camera.getParameters();
          int maxNum = parameters.getMaxNumDetectedFaces();
          Log.d(TAG, "Maximum number of detected faces is " + maxNum + ".");
          if (maxNum <= 0) {
            // The camera cannot do face detection.
            Log.w(TAG, "Current camera does not support face detection.");
            return result;
          }
          faceDetectionRunning = true;
        }
        if (faceDetectionListener == null) {
          // We should make a new listener to notify the change.
          faceDetectionListener = new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
              synchronized (faceListeners) {
                for (FaceListener listener : faceListeners) {
                  listener.onFaceDetected(faces);
                }
              }
            }
          };
        }
        camera.setFaceDetectionListener(faceDetectionListener);

        // Starts detection if preview is running already and detection is not running yet.
        if (previewing && !alreadyRunning) {
          camera.startFaceDetection();
          Log.i(TAG, "Face detection started.");
        }
      } else {
        // Remove the face detection listener
        if (faceDetectionRunning) {
          if (previewing) {
            camera.stopFaceDetection();
            Log.i(TAG, "Face detection stopped.");
          }
          faceDetectionRunning = false;
        }
        camera.setFaceDetectionListener(null);
      }
      result = true;
    }
    return result;
  }

  /**
   * Gets the fitting preview size to a specified aspect ratio.
   *
   * @param rx ratio x
   * @param ry ratio y
   * @param fitMode fit mode: 1 fits inside, 2 fits outside, any other value returns the given size
   * @return the fitting size
   */
  public synchronized Point fitToAspectRatio(int rx, int ry, int fitMode) {
    Point bestFittingSize = null;

    if (camera == null) {
      return bestFittingSize;
    }

    Camera.Size ps = getPreviewSize();
    // Width and height are swapped when the display is rotated by 90 or 270 degrees, so the fit
    // uses the size as shown on screen.
    boolean isRotated = (displayOrientation / 90 % 2 == 1);
    Point originalSize =
        (isRotated ? new Point(ps.height, ps.width) : new Point(ps.width, ps.height));
    Point destSize = new Point(rx, ry);

    float ratioX = (float) originalSize.x / destSize.x;
    float ratioY = (float) originalSize.y / destSize.y;
    bestFittingSize = new Point();
    // Example: preview 1280x720 shown at 90 degrees becomes 720x1280; for 1080x1080, ratioX is
    // 0.667 and ratioY is 1.185. Mode 1 divides by the larger ratio and gives 607x1080, inside the
    // target; mode 2 divides by the smaller and gives 1080x1920, covering it. rx and ry should be
    // positive.
    if (fitMode == 1) {
      if (ratioX > ratioY) {
        bestFittingSize.x = destSize.x;
        bestFittingSize.y = (int) (originalSize.y / ratioX);
      } else {
        bestFittingSize.x = (int) (originalSize.x / ratioY);
        bestFittingSize.y = destSize.y;
      }
    } else if (fitMode == 2) {
      if (ratioX > ratioY) {
        bestFittingSize.x = (int) (originalSize.x / ratioY);
        bestFittingSize.y = destSize.y;
      } else {
        bestFittingSize.x = destSize.x;
        bestFittingSize.y = (int) (originalSize.y / ratioX);
      }
    } else {
      bestFittingSize.x = destSize.x;
      bestFittingSize.y = destSize.y;
    }
    return bestFittingSize;
  }

  /**
   * Stops preview and releases the current camera.
   */
  public synchronized void release() {
    // Only the hardware and per-camera state are reset; desired sizes, formats, JPEG quality, the
    // surface, the layout orientation and the face detection flag stay for the next openCamera,
    // which checks the new camera's face detection support again.
    if (camera != null) {
      stopPreview();
      camera.release();
      camera = null;
      cameraId = -1;
      displayOrientation = 0;
      pictureRotation = 0;
      faceDetectionRunning = false;
    }
  }

  /**
   * Sets the format of preview frame data.
   *
   * @param format preview format.
   * @return always false
   */
  public synchronized boolean setPreviewFormat(int format) {
    if (camera != null) {
      Camera.Parameters params = camera.getParameters();
      params.setPreviewFormat(format);
      boolean success = false;
      try {
        camera.setParameters(params);
        success = true;
        Log.i(TAG, "Set preview format to " + format);
      } catch (RuntimeException ex) {
        ex.printStackTrace();
      }
      if (!success) {
        Log.w(TAG, "Failed to set preview format to " + format);
      }
    }
    return false;
  }

  /**
   * Gets the current camera object for advance operations. Please be noted, operations through
   * native camera object won't produce notifications by this controller which may cause your
   * apps confused when its state does not keep up with native camera.
   *
   * @return native camera object.
   * @see Camera
   */
  public synchronized Camera getCamera() {
    return camera;
  }

  /**
   * Sets the picture format of camera.
   *
   * @param format picture format constant
   * @return true if format is supported, false if format is not supported or current camera
   * not available.
   */
  public synchronized boolean setPictureFormat(int format) {
    if (camera != null) {
      Camera.Parameters parameters = camera.getParameters();
      boolean isSupported = false;

      java.util.List<Integer> supportedFormats = parameters.getSupportedPictureFormats();
      for (Integer supportedFormat : supportedFormats) {
        // supportedFormat is unboxed here, so values compare numerically.
        if (supportedFormat == format) {
          isSupported = true;
          break;
        }
      }
      if (isSupported) {
        int currentFormat = parameters.getPictureFormat();
        if (currentFormat == format) {
          // Already satisfied.
          Log.i(TAG, "Picture format is already " + format + ".");
        } else {
          parameters.setPictureFormat(format);
          try {
            camera.setParameters(parameters);
            Log.i(TAG, "Set camera picture format to " + format + ".");
          } catch (RuntimeException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Camera parameter setting to PictureFormat FAILED!");
          }
        }
      } else {
        Log.w(TAG, "Unsupported picture size for current camera! " + format);
      }
      // true means the format is supported, even if setParameters threw.
      return isSupported;
    } else {
      return false;
    }
  }

  /**
   * Sets the desired picture size.
   *
   * @param width desired picture width
   * @param height desired picture height
   * @return true if current camera supports the desired picture size
   */
  public synchronized boolean setPictureSize(int width, int height) {
    if (width <= 0 || height <= 0) {
      return false;
    }

    boolean success = false;
    // Only an exact supported size is accepted; listeners are told only when the size had to
    // change.
    if (camera != null) {
      // Sets picture size to camera immediately
      Camera.Parameters parameters = camera.getParameters();
      java.util.List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
      for (Camera.Size supportedSize : supportedSizes) {
        if (supportedSize.width == width && supportedSize.height == height) {
          success = true;
          break;
        }
      }
      if (success) {
        Camera.Size currentSize = parameters.getPictureSize();
        if (currentSize.width == width && currentSize.height == height) {
          Log.i(TAG, "Picture size is already " + width + "x" + height + ".");
        } else {
          parameters.setPictureSize(width, height);
          try {
            camera.setParameters(parameters);
            Log.i(TAG, "Set camera picture size to " + width + "x" + height + ".");
          } catch (RuntimeException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Camera parameter setting to PictureSize FAILED!");
          }

          // Notifies listeners with the size the camera actually reports.
          currentSize = camera.getParameters().getPictureSize();
          synchronized (this.sizeListeners) {
            for (SizeListener listener : this.sizeListeners) {
              listener.onPictureSizeChanged(currentSize);
            }
          }
        }
      } else {
        Log.w(TAG, "Unsupported picture size for current camera! " + width + "x" + height);
      }
    }
    return success;
  }

  /**
   * Toggles the flash light status of current camera.
   *
   * @see Camera.Parameters#FLASH_MODE_TORCH
   * @see Camera.Parameters#FLASH_MODE_OFF
   */
  public synchronized void toggleTorch() {
    try {
      if (camera != null) {
        Camera.Parameters parameters = camera.getParameters();
        String currentFlashMode = parameters.getFlashMode();

        // Any mode other than torch, including null, switches to torch. Exceptions from getting or
        // setting parameters are printed and the mode stays as it was.
        String toFlashMode = Camera.Parameters.FLASH_MODE_TORCH.equals(currentFlashMode)
            ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        parameters.setFlashMode(toFlashMode);
        camera.setParameters(parameters);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Adjusts default jpeg quality to picture quality.
   *
   * @param quality jpeg picture quality
   */
  public synchronized void setJpegQuality(int quality) {
    // The raw value is stored and re-applied on each openCamera; only the value sent to the camera
    // is clamped to 0..100, so 120 is stored but 100 is applied.
    jpegQuality = quality;
    if (camera != null) {
      if (quality < 0) {
        quality = 0;
      } else if (quality > 100) {
        quality = 100;
      }
      Camera.Parameters parameters = camera.getParameters();
      parameters.setJpegQuality(quality);

      try {
        camera.setParameters(parameters);
        // Read back to detect a value the camera did not keep.
        int jpegQualityGet = camera.getParameters().getJpegQuality();
        if (jpegQualityGet != quality) {
          Log.e(TAG, "Failed to set jpeg quality. "
              + "The parameter setting is ignored. Quality to set is " + quality + ".");
        }
      } catch (RuntimeException ex) {
        ex.printStackTrace();
        Log.e(TAG, "Failed to set jpeg quality. "
            + "Camera refused the parameter. Quality to set is " + quality + ".");
      }
    }
  }

  /**
   * Gets the status of camera. "Open" means native camera object is available, and it can be in
   * preview as well as in non-preview status.
   *
   * @return true if current camera is open, otherwise it returns false.
   * @see #getCamera()
   */
  public synchronized boolean isCameraOpen() {
    return (camera != null);
  }

  /**
   * Gets the picture rotation of current camera.
   *
   * @return rotation of current camera.
   * @see Camera.Parameters#setRotation(int)
   */
  public int getPictureRotation() {
    // Not synchronized. Stays 0 until configureOrientation runs with applyToPicture on an open
    // camera, and release resets it to 0.
    return pictureRotation;
  }

  /**
   * Starts the preview of current camera.
   *
   * @return true if camera is open, otherwise it returns false
   */
  public synchronized boolean startPreview() {
    // An already running preview also returns true.
    boolean success = true;
    if (camera == null) {
      success = false;
    } else if (previewing) {
      Log.i(TAG, "Start preview command ignored, preview already started.");
    } else {
      // Face detection can only start while preview runs, so it follows startPreview here.
      camera.startPreview();
      previewing = true;
      Log.i(TAG, "Preview started.");
      if (faceDetectionRunning) {
        camera.startFaceDetection();
        Log.i(TAG, "Face detection started.");
      }
    }
    return success;
  }

  /**
   * Stops preview of current camera.
   *
   * @return true if camera is open, otherwise false.
   */
  public synchronized boolean stopPreview() {
    boolean success = false;
    if (camera != null) {
      if (!previewing) {
        Log.i(TAG, "Stop preview command ignored, preview already stopped.");
        success = true;
      } else {
        // Detection stops before preview. faceDetectionRunning stays set so the next startPreview
        // restarts it.
        if (faceDetectionRunning) {
          camera.stopFaceDetection();
          Log.i(TAG, "Face detection stopped.");
        }

        camera.stopPreview();
        previewing = false;
        success = true;

        Log.i(TAG, "Preview stopped.");
      }
    }
    return success;
  }

  /**
   * Get the preview status of current camera.
   *
   * @return the preview status of current camera
   */
  public synchronized boolean isPreviewing() {
    return previewing;
  }

  /**
   * Get the desired preview size of current camera.
   *
   * @return The desired size of preview size.
   * @see #setDesiredPreviewSize(int, int)
   */
  public synchronized Point getDesiredPreviewSize() {
    // Returns the stored Point itself, so changing it changes what the next openCamera requests.
    return desiredPreviewSize;
  }

  /**
   * Get the actual preview size that current camera is using.
   *
   * @return the actual size that current camera is using
   */
  public synchronized Camera.Size getPreviewSize() {
    return (camera == null ? null : camera.getParameters().getPreviewSize());
  }

  /**
   * Get the actual format of preview frame data.
   *
   * @return preview data format
   */
  public synchronized int getPreviewFormat() {
    return (camera == null ? ImageFormat.UNKNOWN : camera.getParameters().getPreviewFormat());
  }

  /**
   * Gets the actual size of picture the camera will take.
   *
   * @return the picture size the camera will take.
   */
  public synchronized Camera.Size getPictureSize() {
    return (camera == null ? null : camera.getParameters().getPictureSize());
  }

  /**
   * @return 0 if camera is not open, 1 for a front camera, -1 otherwise.
   */
  public synchronized int getFacingStatus() {
    // facing keeps the value of the last opened camera, hence the camera check.
    return (camera == null ? 0
        : (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : -1));
  }

  public synchronized boolean requestOneShotPreview() {
    if (camera == null) {
      return false;
    }

    // Delivers a single frame to the same preview frame listeners; the instance is created once
    // and reused.
    if (oneShotPreviewCallback == null) {
      oneShotPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
          synchronized (previewFrameListeners) {
            for (PreviewFrameListener listener : previewFrameListeners) {
              listener.onPreviewFrame(data);
            }
          }
        }
      };
    }
    camera.setOneShotPreviewCallback(oneShotPreviewCallback);

    return true;
  }

  public interface FocusCallback {
    void onAutoFocusComplete(boolean success);
  }

  public interface SizeListener {
    void onPreviewSizeChanged(Camera.Size size);

    void onPictureSizeChanged(Camera.Size size);
  }

  public interface PreviewFrameListener {
    void onPreviewFrame(byte[] frameData);
  }

  public interface FaceListener {
    void onFaceDetected(Camera.Face[] faces);
  }

  private class SizeInfo {
    private int width;
    private int height;
    private float ratio;

    public SizeInfo(int x, int y) {
      width = x;
      height = y;
      // Long side over short side, always at least 1, so 1920x1080 and 1080x1920 both give 1.778
      // and orientation does not change the sort order.
      ratio = (float) Math.max(x, y) / Math.min(x, y);
    }

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }

    public float getRatio() {
      return ratio;
    }
  }
}
