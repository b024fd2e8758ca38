package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the ID-card SDK's scanner, the concrete screen on ISBaseScanActivity. It takes the
 * base's extras. The card is found as the bright region of the preview frame. Once the base finds
 * its corners on the guide frame, the card is cut from the frame, given to CardRecognizer, saved as
 * a JPEG in the cache folder, and the screen finishes with RESULT_OK: EXTRA_RESULT_IMAGE_PATH, plus
 * EXTRA_RESULT_NAME and EXTRA_RESULT_NUMBER when the recogniser read them.
 */
public class ISCardScanActivity extends ISBaseScanActivity {
    public static final String EXTRA_RESULT_IMAGE_PATH = "EXTRA_RESULT_IMAGE_PATH";
    public static final String EXTRA_RESULT_NAME = "EXTRA_RESULT_NAME";
    public static final String EXTRA_RESULT_NUMBER = "EXTRA_RESULT_NUMBER";

    /**
     * The corners last found, in preview pixels: top-left, top-right, bottom-right, bottom-left.
     */
    private int[] cardBorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCardType(TYPE_IDCARD);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int[] detectBorder(byte[] gray, int width, int height,
                              int edgeLeft, int edgeBottom, int edgeRight, int edgeTop) {
        int[] columns = new int[width];
        int[] rows = new int[height];
        int min = 255;
        int max = 0;
        for (int i = 0; i < width * height; i++) {
            min = Math.min(min, gray[i] & 0xff);
            max = Math.max(max, gray[i] & 0xff);
        }
        // A frame without contrast holds no card.
        if (max - min < 32) {
            return null;
        }
        // Pixels brighter than the middle of the range are card pixels.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((gray[y * width + x] & 0xff) > (min + max) / 2) {
                    columns[x]++;
                    rows[y]++;
                }
            }
        }
        int[] xs = span(columns);
        int[] ys = span(rows);
        cardBorder = new int[]{xs[0], ys[0], xs[1], ys[0], xs[1], ys[1], xs[0], ys[1]};
        // The base turns the returned corners in place, so it gets a copy.
        return cardBorder.clone();
    }

    /**
     * The first and last index whose count reaches half the largest count: the card's edges.
     */
    private static int[] span(int[] counts) {
        int peak = 0;
        for (int count : counts) {
            peak = Math.max(peak, count);
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] * 2 >= peak) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return new int[]{first, last};
    }

    /**
     * Runs on the base's detector thread; the result is set on the UI thread.
     */
    @Override
    public int recognizeCard(byte[] data, int width, int height) {
        Bitmap card = yuv2rgba(data, width, height, cardBorder, 0);
        if (card == null) {
            return 0;
        }
        String[] text = CardRecognizer.read(card);
        File file = new File(getCacheDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        final Intent result = new Intent().putExtra(EXTRA_RESULT_IMAGE_PATH, file.getAbsolutePath());
        if (text != null) {
            result.putExtra(EXTRA_RESULT_NAME, text[0]).putExtra(EXTRA_RESULT_NUMBER, text[1]);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, result);
                finish();
            }
        });
        return 1;
    }
}
