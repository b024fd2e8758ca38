/*
 * Turns a camera preview frame into JPEG bytes, optionally rotated and cropped to a window. The
 * frame is rotated by 0, 90, 180 or 270 degrees into a shared buffer. The window, given in
 * -1000..1000 coordinates, is enlarged by scaleW and scaleH, mapped to pixels of the rotated
 * image, shifted up and clamped. ImageUtils.compressToJpeg then encodes that region. The matrices
 * and buffer are static and reused, so calls must not run concurrently.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.soldaro.camera.ImageUtils;

public class ImageRotator {
    private static Matrix rotateMatrix = new Matrix();
    private static Matrix mapMatrix = new Matrix();

    private static byte[] rotationBuffer;

    public static byte[] rotateAndCompress(
            byte[] src,
            Rect window,
            int quality,
            float scaleW,
            float scaleH,
            int degrees,
            int srcWidth,
            int srcHeight) {

        int swap = 0;

        byte[] dst = src;
        if (degrees != 0) {
            // The buffer holds width × height × 3/2 bytes, which is 460800 for 640x480; it is
            // reallocated only when that size changes.
            if (rotationBuffer == null || rotationBuffer.length != srcWidth * srcHeight * 3 / 2) {
                rotationBuffer = new byte[srcWidth * srcHeight * 3 / 2];
            }

            switch(degrees) {
                case 90:
                    ImageUtils.rotateYuv90(rotationBuffer, src, srcWidth, srcHeight);
                    // A quarter turn swaps the width and height of the output.
                    swap = 1;
                    break;
                case 180:
                    ImageUtils.rotateYuv180(rotationBuffer, src, srcWidth, srcHeight);
                    break;
                case 270:
                    ImageUtils.rotateYuv270(rotationBuffer, src, srcWidth, srcHeight);
                    swap = 1;
                    break;
                default:
                    break;
            }
            dst = rotationBuffer;
        }

        int imgWidth = srcWidth;
        int imgHeight = srcHeight;
        if (swap != 0) {
            imgWidth = srcHeight;
            imgHeight = srcWidth;
        }

        // Maps -1000..1000 window space to pixels: for 1280x720 at 0 degrees, (-1000, -1000)
        // scales to (-640, -360) and translates to (0, 0), and (1000, 1000) lands at (1280, 720).
        mapMatrix.reset();
        mapMatrix.postRotate(degrees);
        mapMatrix.postScale(imgWidth / 2000f, imgHeight / 2000f);
        mapMatrix.postTranslate(imgWidth / 2f, imgHeight / 2f);

        Rect srcRect = null;
        if (window != null) {
            // The window keeps its centre and grows by the factors, so a 200-wide window with
            // scaleW 1.5 becomes 300 wide.
            RectF rect = new RectF(
                    window.centerX()-window.width()*scaleW/2,
                    window.centerY()-window.height()*scaleH/2,
                    window.centerX()+window.width()*scaleW/2,
                    window.centerY()+window.height()*scaleH/2
            );

            RectF map = new RectF();
            mapMatrix.mapRect(map, rect);

            srcRect = new Rect();
            map.round(srcRect);
            // Moves the top up by an eighth of the height and the bottom up by a sixty-fourth; a
            // height of 640 moves the top by 80 and the bottom by 10, adding area above.
            int shift = srcRect.height()/8;
            srcRect.top -= shift;
            srcRect.bottom -= shift/8;
            // Clamping keeps the crop inside the rotated image.
            if (srcRect.left < 0) {
                srcRect.left = 0;
            }
            if (srcRect.top < 0) {
                srcRect.top = 0;
            }
            if (srcRect.right > imgWidth) {
                srcRect.right = imgWidth;
            }
            if (srcRect.bottom > imgHeight) {
                srcRect.bottom = imgHeight;
            }
        }

        byte[] result = null;
        try {
            // srcRect is null when no window is given; an IllegalArgumentException during encoding
            // yields a null result.
            result = ImageUtils.compressToJpeg(dst, quality, imgWidth, imgHeight, srcRect, 100);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
