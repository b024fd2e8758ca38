/*
 * Rotates and compresses camera frames held as a full-size luma plane followed by interleaved
 * chroma byte pairs at half resolution in both directions. Each rotate method writes a whole frame
 * into outData, which must be as large as inData, and moves chroma pairs as units.
 */
package cn.soldaro.camera;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Reads each column from bottom to top, so the output is imageHeight wide. Example for a 4x2
     * frame: out[0]=in[4], out[1]=in[0], then out[2]=in[5].
     */
    public static void rotateYuv90(byte[] outData, byte[] inData, int imageWidth, int imageHeight) {
        int outIndex = 0;
        int wh = imageWidth * imageHeight;
        // Rotate the Y luma.
        for (int i = 0; i < imageWidth; i++) {
            int startPos = (imageHeight - 1) * imageWidth + i;
            for (int j = 0; j < imageHeight; j++) {
                outData[outIndex++] = inData[startPos];
                startPos -= imageWidth;
            }
        }
        // Rotate the U and V color components
        outIndex = wh;
        for (int i = 0; i < imageWidth; i += 2) {
            int startPos = wh + (imageHeight / 2 - 1) * imageWidth + i;
            for (int j = 0; j < imageHeight / 2; j++) {
                outData[outIndex++] = inData[startPos];
                outData[outIndex++] = inData[startPos + 1];
                startPos -= imageWidth;
            }
        }
    }

    /**
     * Reverses the luma bytes, then walks the wh/4 chroma pairs from the end while keeping each
     * pair's byte order; for a 4x2 frame the pair at in[10..11] comes first.
     */
    public static void rotateYuv180(byte[] outData, byte[] inData, int imageWidth, int imageHeight) {
        int wh = imageWidth * imageHeight;
        int outIndex = 0;
        //Y
        for (int i = wh - 1; i >= 0; ) {
            outData[outIndex++] = inData[i--];
        }
        //UV
        for (int i = wh / 2 + wh - 1, j = wh / 4; j > 0; j--) {
            outData[outIndex++] = inData[i - 1];
            outData[outIndex++] = inData[i];
            i -= 2;
        }
    }

    /**
     * Reads columns from right to left and each from top to bottom, the mirror of rotateYuv90;
     * chroma starts at column imageWidth-2 so each pair keeps its byte order.
     */
    public static void rotateYuv270(byte[] outData, byte[] inData, int imageWidth, int imageHeight) {
        int outIndex = 0;
        int wh = imageWidth * imageHeight;
        // Rotate the Y luma.
        for (int i = imageWidth - 1; i >= 0; i--) {
            int startPos = i;
            for (int j = 0; j < imageHeight; j++) {
                outData[outIndex++] = inData[startPos];
                startPos += imageWidth;
            }
        }
        // Rotate the U and V color components
        outIndex = wh;
        for (int i = imageWidth - 2; i >= 0; i -= 2) {
            int startPos = i + wh;
            for (int j = 0; j < imageHeight / 2; j++) {
                outData[outIndex++] = inData[startPos];
                outData[outIndex++] = inData[startPos + 1];
                startPos += imageWidth;
            }
        }
    }

    /**
     * Encodes the frame through YuvImage; a null cropRect means the whole frame, quality is
     * clamped to 0..100 (150 becomes 100), and null is returned when compression fails.
     */
    public static byte[] compressToJpeg(byte[] data, int imageFormat, int imageWidth, int imageHeight,
                                        Rect cropRect, int jpegQuality) {
        byte[] result = null;
        YuvImage yuv = new YuvImage(data, imageFormat, imageWidth, imageHeight, null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (cropRect == null) {
            cropRect = new Rect(0, 0, imageWidth, imageHeight);
        }
        if (jpegQuality < 0) {
            jpegQuality = 0;
        } else if (jpegQuality > 100) {
            jpegQuality = 100;
        }
        if (yuv.compressToJpeg(cropRect, jpegQuality, output)) {
            result = output.toByteArray();
        }
        return result;
    }
}
