/*
 * Drives the card-scan activity under Robolectric with the stub cameras from CameraHost.
 * ShadowYuvImage lets the captured frame be saved as a JPEG. The first test paints a card into the
 * preview, waits for the activity to finish, and checks the returned image. It also checks that a
 * frame arriving after pause and resume does not stop the activity from closing. The second test
 * tracks handler message 100 across surface destruction and resume.
 */
package com.pelrofen.idcardscan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.soldaro.saicgmac.signingverification.CameraHost;
import com.soldaro.saicgmac.signingverification.ShadowYuvImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class ISCardScanActivityTest {

    @Test
    public void cardOnTheGuideFrameIsFoundAndItsImageReturned() throws Exception {
        // Must come before buildActivity so the activity finds cameras and the CAMERA permission
        // when it opens.
        CameraHost.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISCardScanActivity.class)
                .putExtra(ISBaseScanActivity.EXTRA_KEY_TIPS, "请将身份证放入框内")
                .putExtra(ISBaseScanActivity.EXTRA_KEY_SHOW_CLOSE, true);
        ActivityController<ISCardScanActivity> controller = Robolectric.buildActivity(ISCardScanActivity.class, intent).setup();
        ISCardScanActivity activity = controller.get();
        Camera camera = activity.mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A bright card on a dark background, where the guide frame lies: 1/8 of the height above
        // and below, 0.618 as high as wide.
        int top = size.height / 8;
        int cardHeight = size.height - 2 * top;
        int cardWidth = (int) (cardHeight / 0.618f);
        int left = (size.width - cardWidth) / 2;
        byte[] frame = CameraHost.frame(camera);
        // Only the luma plane (the first width × height bytes) is written; the chroma bytes keep
        // 128, so the card is light grey on dark grey.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean card = y >= top && y < top + cardHeight && x >= left && x < left + cardWidth;
                frame[y * size.width + x] = (byte) (card ? 220 : 20);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Detection runs off the main thread, so the test idles the looper until the activity
        // calls finish.
        CameraHost.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bitmap image = BitmapFactory.decodeFile(result.getStringExtra(ISCardScanActivity.EXTRA_RESULT_IMAGE_PATH));
        // A difference of up to one pixel from the drawn card is accepted.
        assertEquals(cardWidth, image.getWidth(), 1);
        assertEquals(cardHeight, image.getHeight(), 1);
        // No number is returned for this frame, only the image.
        assertNull(result.getStringExtra(ISCardScanActivity.EXTRA_RESULT_NUMBER));

        // the detect thread has ended: a frame after coming back does not jam the close
        controller.pause().resume();
        shadowOf(activity.mCamera).invokePreviewCallback(frame);
        controller.pause().stop().destroy();
    }

    @Test
    public void focusingResumesWhenTheScreenComesBackFromTheBackground() throws Exception {
        CameraHost.install();
        ActivityController<ISCardScanActivity> controller = Robolectric.buildActivity(ISCardScanActivity.class).setup();
        ISCardScanActivity activity = controller.get();
        // A single preview frame is enough to leave message 100 queued on the activity's handler.
        shadowOf(activity.mCamera).invokePreviewCallback(CameraHost.frame(activity.mCamera));
        assertTrue(activity.mHandler.hasMessages(100));

        // in the background the surface goes, and the focus loop ends with the camera
        controller.pause();
        // Robolectric never destroys the surface on pause, so the test finds the preview
        // SurfaceView (first child of the first child of mRootView) and calls its callbacks
        // itself.
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) activity.mRootView).getChildAt(0)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder());
        }
        // Three seconds of looper time let any message 100 already queued run, so a later
        // hasMessages(100) reflects only new posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.mHandler.hasMessages(100));

        // Resume alone must queue message 100 again, without another preview frame.
        controller.resume();
        assertTrue(activity.mHandler.hasMessages(100));
        controller.pause().stop().destroy();
    }
}
