/*
 * Plays one video file whose path arrives in the launching intent, with a play/pause toggle, a
 * seek bar and elapsed and total time labels, and hands a choice back to the caller. onCreate
 * reads the path and calls initViews, which wires every control and asks for playback at once. The
 * seek bar and elapsed label are kept in step by progressUpdater, a runnable that reposts itself
 * on handler every 100 ms; startProgressUpdates and stopProgressUpdates schedule and cancel it.
 * The playing flag records whether the user last asked for playback, so a finished seek knows
 * whether to resume.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.app.base.FullScreenable;

import java.util.Locale;

public class VideoActivity extends BaseActivity implements FullScreenable {
    private TextView backButton;
    private TextView retakeButton;
    private ImageView toggleButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private VideoView videoView;
    /**
     * True when the user last asked for playback; onSeekComplete reads it to decide whether to
     * restart the video. Reaching the end of the video does not clear it.
     */
    private boolean playing;
    private String videoPath;
    private Handler handler = new Handler();
    /**
     * Mirrors the player position on the seek bar and label, then reschedules itself, so it keeps
     * running until its callbacks are removed from handler. Progress is in milliseconds, the same
     * unit as the max set in onPrepared.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            // Only whole seconds are shown after a fixed 00: prefix, e.g. 7400 ms gives 00:07.
            currentTimeText.setText(String.format(Locale.getDefault(), "00:%02d", currentPosition / 1000));
            handler.postDelayed(this, 100);
        }
    };

    private void initViews() {
        backButton = (TextView) findViewById(R.id.txt_back);
        retakeButton = (TextView) findViewById(R.id.txt_retake);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Both buttons return RESULT_OK and differ only in this extra, 68 here and 69 for
                // retake, so the caller must read the extra to tell them apart.
                intent.putExtra("result_video_operation", 68);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result_video_operation", 69);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        toggleButton = (ImageView) findViewById(R.id.img_toggle);
        seekBar = (SeekBar) findViewById(R.id.seekbar_controller);
        currentTimeText = (TextView) findViewById(R.id.txt_current_time);
        totalTimeText = (TextView) findViewById(R.id.txt_total_time);
        videoView = (VideoView) findViewById(R.id.videoView);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        seekBar.setProgress(0);
        currentTimeText.setText("00:00");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags as well as for programmatic progress from progressUpdater,
                // so the label follows the thumb during a drag even while polling is stopped.
                currentTimeText.setText(String.format(Locale.getDefault(), "00:%02d", progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during a drag so it cannot pull the thumb back to the playing
                // position; playback itself is not paused.
                stopProgressUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is already in milliseconds, as seekTo expects; polling resumes from
                // onSeekComplete, not here.
                videoView.seekTo(seekBar.getProgress());
            }
        });

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // The duration is only known once the player is prepared, so the seek bar range
                // and total label are set here rather than in initViews.
                seekBar.setMax(mp.getDuration());
                totalTimeText.setText(String.format(Locale.getDefault(), "00:%02d", mp.getDuration() / 1000));

                // Registered on the prepared MediaPlayer, so each seek, including one from the
                // seek bar, ends here; when playing is false the video stays paused and polling
                // stays stopped.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (playing) {
                            videoView.start();
                            toggleButton.setImageResource(R.drawable.icon_pause_video);
                            startProgressUpdates();
                        }
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                toggleButton.setImageResource(R.drawable.icon_play_video);
                // Polling stops so the seek bar stays at the final position, and the play icon
                // lets a tap go through the start branch of togglePlayback.
                handler.removeCallbacks(progressUpdater);
            }
        });

        // Playback is requested before the file is prepared; the flag, icon and polling are set to
        // match straight away.
        videoView.start();
        playing = true;
        toggleButton.setImageResource(R.drawable.icon_pause_video);
        videoView.requestFocus();
        startProgressUpdates();
    }

    private void togglePlayback() {
        // Branches on the player's actual state rather than the playing flag, then sets the flag
        // to match.
        if (videoView.isPlaying()) {
            toggleButton.setImageResource(R.drawable.icon_play_video);
            playing = false;
            videoView.pause();
            stopProgressUpdates();
        } else {
            toggleButton.setImageResource(R.drawable.icon_pause_video);
            playing = true;
            videoView.start();
            startProgressUpdates();
        }
    }

    private void startProgressUpdates() {
        // Schedules one run after 100 ms; from then on progressUpdater keeps reposting itself.
        handler.postDelayed(progressUpdater, 100);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        videoPath = getIntent().getStringExtra("extra_video_path");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The poller reposts itself, so it is removed here or it outlives the screen.
        stopProgressUpdates();
        super.onDestroy();
    }
}
