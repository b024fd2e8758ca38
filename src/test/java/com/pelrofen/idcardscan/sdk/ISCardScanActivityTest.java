package com.pelrofen.idcardscan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.soldaro.saicgmac.signingverification.CameraHost;
import com.soldaro.saicgmac.signingverification.ShadowYuvImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYuvImage.class)
public class ISCardScanActivityTest {

    @Test
    public void cardOnTheGuideFrameIsFoundAndItsImageReturned() throws Exception {
        CameraHost.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISCardScanActivity.class)
                .putExtra(ISBaseScanActivity.EXTRA_KEY_TIPS, "请将身份证放入框内")
                .putExtra(ISBaseScanActivity.EXTRA_KEY_SHOW_CLOSE, true);
        ISCardScanActivity activity = Robolectric.buildActivity(ISCardScanActivity.class, intent).setup().get();
        Camera camera = activity.mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A bright card on a dark background, where the guide frame lies: 1/8 of the height above
        // and below, 0.618 as high as wide.
        int top = size.height / 8;
        int cardHeight = size.height - 2 * top;
        int cardWidth = (int) (cardHeight / 0.618f);
        int left = (size.width - cardWidth) / 2;
        byte[] frame = CameraHost.frame(camera);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean card = y >= top && y < top + cardHeight && x >= left && x < left + cardWidth;
                frame[y * size.width + x] = (byte) (card ? 220 : 20);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        CameraHost.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bitmap image = BitmapFactory.decodeFile(result.getStringExtra(ISCardScanActivity.EXTRA_RESULT_IMAGE_PATH));
        assertEquals(cardWidth, image.getWidth(), 1);
        assertEquals(cardHeight, image.getHeight(), 1);
        assertNull(result.getStringExtra(ISCardScanActivity.EXTRA_RESULT_NUMBER));
    }
}
