/*
 * Writes a 40 by 30 JPEG to the app's files directory and opens PhotoActivity with its path. The
 * test waits until the image view shows a bitmap, then checks that the back and retake buttons
 * each return their operation code, 136 and 137, under result_photo_operation. Each button gets a
 * fresh activity because a tap sets that activity's result.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.soldaro.saicgmac.signingverification.CameraHost;
import com.soldaro.saicgmac.signingverification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void photoIsShownAndBackOrRetakeIsReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file is written and closed before the activity starts, so it is complete when
            // the screen reads it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, PhotoActivity.class).putExtra("data_path", photo.getPath());
        PhotoActivity back = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ImageView view = back.findViewById(R.id.photoView);
        // Tapping back before the view holds a BitmapDrawable would not show that the photo was
        // displayed.
        CameraHost.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        back.findViewById(R.id.txt_back).performClick();
        assertEquals(136, shadowOf(back).getResultIntent().getIntExtra("result_photo_operation", 0));

        PhotoActivity retake = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        retake.findViewById(R.id.txt_retake).performClick();
        assertEquals(137, shadowOf(retake).getResultIntent().getIntExtra("result_photo_operation", 0));
    }
}
