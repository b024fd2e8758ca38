/*
 * Registered through @Config(shadows = …) in the scan test, this shadow stands in for
 * YuvImage.compressToJpeg. It builds an ARGB bitmap for the requested rectangle only and returns
 * whatever Bitmap.compress returns.
 */
package com.soldaro.saicgmac.signingverification;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Completes the test host: Robolectric's legacy graphics has no JPEG encoder for YuvImage
 * (compressToJpeg answers false). This one turns the NV21 data into ARGB (BT.601) and lets
 * Bitmap.compress write the JPEG.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = real.getYuvData();
        int width = real.getWidth();
        int[] argb = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                // The chroma plane starts after width × height luma bytes, one V,U pair per 2×2
                // block; x & ~1 rounds down to the even column. For width 640, height 480, x = 5,
                // y = 3: 307200 + 640 + 4 = 307844.
                int uv = width * real.getHeight() + (y / 2) * width + (x & ~1);
                float luma = yuv[y * width + x] & 0xff;
                // NV21 stores V before U, so V is read at uv and U at uv + 1.
                float v = (yuv[uv] & 0xff) - 128;
                float u = (yuv[uv + 1] & 0xff) - 128;
                // The output index is relative to rect, so a crop starting at (left, top) fills
                // argb from index 0.
                argb[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000
                        | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8
                        | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Rounds to the nearest integer and bounds it to 0..255; 1.402 × 100 added to a luma of 200
     * would be 340, which becomes 255.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
