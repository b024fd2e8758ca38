/*
 * Checks the video recorder and the playback screen. The recorder runs with camera support
 * installed by CameraHost: a recording stopped at once is refused with a toast, and one longer
 * than five seconds shows the play panel and returns its save path on confirm. The playback screen
 * must play the given path, return code 68 for back and 69 for retake, and leave no scheduled task
 * on the main looper once destroyed.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldaro.saicgmac.signingverification.CameraHost;
import com.soldaro.saicgmac.signingverification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    @Test
    public void shortRecordingIsRefusedAndLongOneIsReturned() throws Exception {
        // The camera support must be installed before the activity is built.
        CameraHost.install();
        Application app = RuntimeEnvironment.getApplication();
        String path = new File(app.getFilesDir(), "data/video/v.mp4").getPath();
        // The output file is given a 6000 ms duration with no preparation delay, so playing back
        // the recording has a known length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
        Intent intent = new Intent(app, RecorderActivity.class).putExtra("extra_recorder_video_save_path", path);
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();
        // Surfaces are created by hand, and the test waits for the camera preview before any
        // recording starts.
        CameraHost.createSurfaces(activity);
        CameraHost.waitFor(() -> activity.getCameraManager().isPreviewing());
        View toggle = activity.findViewById(R.id.img_toggle_recorder);

        // Starting and stopping straight away gives a recording under five seconds, which is
        // refused, and the play panel stays hidden.
        toggle.performClick();
        toggle.performClick();
        assertEquals("视频长度不能小于5秒", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_play).getVisibility());

        toggle.performClick();
        // The sleep uses the real clock to pass the five-second minimum. The 100 ms of looper time
        // then runs pending timer updates, so the time reads 05 and some seconds.
        Thread.sleep(5600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String time = ((TextView) activity.findViewById(R.id.txt_recorder_time)).getText().toString();
        assertTrue(time, time.matches("05:\\d\\d"));
        toggle.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_play).getVisibility());
        activity.findViewById(R.id.img_recorder_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The save path comes back under a result key that differs from the extra it was passed
        // in.
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("result_recorder_video_save_path"));
    }

    @Test
    public void videoPlaysAndReturnsBackOrRetake() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("extra_video_path", "/data/v.mp4");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity back = controller.get();
        VideoView video = back.findViewById(R.id.videoView);
        assertEquals("/data/v.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        back.findViewById(R.id.txt_back).performClick();
        assertEquals(68, shadowOf(back).getResultIntent().getIntExtra("result_video_operation", 0));
        // the progress poller ends with the screen
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Duration.ZERO from getNextScheduledTaskTime means nothing is left queued on the main
        // looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        VideoActivity retake = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        retake.findViewById(R.id.txt_retake).performClick();
        assertEquals(69, shadowOf(retake).getResultIntent().getIntExtra("result_video_operation", 0));
    }
}
