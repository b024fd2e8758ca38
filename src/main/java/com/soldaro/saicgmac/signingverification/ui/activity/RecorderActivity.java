/*
 * Records a video with the device camera and returns its file path to the caller. CameraActivity
 * holds the camera and preview; this class supplies the layout and preview container ids and sets
 * up its views in initViews. VideoRecordPresenter, built there, receives the taps and drives the
 * screen through showIdleState, showRecordingState, showRecordingProgress and showPlaybackState.
 * It reads the camera, surface holder, output path, video size and orientation back through the
 * view methods. Lifecycle callbacks are forwarded to the presenter, and the confirm button returns
 * the path given in extra_recorder_video_save_path.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.FullScreenable;
import com.soldaro.saicgmac.signingverification.common.component.camera.CameraActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.CameraContract;
import com.soldaro.saicgmac.signingverification.presenter.VideoRecordPresenter;

import java.util.Locale;

/**
 * 录制视频界面
 */
public class RecorderActivity extends CameraActivity implements CameraContract.View, FullScreenable {

    private FrameLayout cameraContainer;
    private ImageView toggleImage;
    private ImageView flashImage;
    private ImageView switchCameraImage;
    private LinearLayout recorderLayout;

    private LinearLayout playLayout;
    private ImageView cancelImage;
    private ImageView confirmImage;

    private ProgressBar progressBar;
    private TextView timeText;
    private TextView cancelText;

    private TextView recorderHintText;

    private String savePath; // 视频保存的路径

    /**
     * Built in initViews rather than through MvpActivity, so this class forwards onStart, onPause,
     * onResume and onDestroy to it by hand.
     */
    private CameraContract.Presenter presenter;

    @Override
    protected void initCamera() {
        super.initCamera();
        // Applied after super.initCamera(). getVideoSize() reports the same 640 x 480, so
        // change both together.
        getCameraManager().setDesiredPreviewSize(640, 480);
    }

    @Override
    public int getOrientationHint() {
        // The recording orientation is the same rotation the base class uses for still pictures.
        return getPictureRotation();
    }

    /**
     * Puts the screen into its recording state. The progress bar is scaled to maxDuration and the
     * timer reset to "00:00". Camera switch and flash are hidden, and the toggle shows pause.
     */
    @Override
    public void showRecordingState(int maxDuration) {
        cancelText.setVisibility(View.VISIBLE);

        progressBar.setProgress(0);
        // The max uses the same unit as the elapsedMillis passed to showRecordingProgress, so the
        // bar is full when elapsed time reaches maxDuration.
        progressBar.setMax(maxDuration);
        progressBar.setVisibility(View.VISIBLE);

        recorderHintText.setVisibility(View.VISIBLE);

        // "%02d" of 0 prints "00", so the timer reads "00:00" at the start of every recording.
        timeText.setText(String.format(Locale.getDefault(), "00:%02d", 0));
        timeText.setVisibility(View.VISIBLE);

        playLayout.setVisibility(View.GONE);
        recorderLayout.setVisibility(View.VISIBLE);

        switchCameraImage.setVisibility(View.GONE);
        flashImage.setVisibility(View.GONE);

        toggleImage.setImageResource(R.drawable.icon_recorder_pause);
    }

    @Override
    public void restartPreview() {
        reopenCamera();
    }

    @Override
    public void showIdleState() {
        cancelText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);

        recorderHintText.setVisibility(View.GONE);

        timeText.setText(String.format(Locale.getDefault(), "00:%02d", 0));
        timeText.setVisibility(View.GONE);

        playLayout.setVisibility(View.GONE);
        recorderLayout.setVisibility(View.VISIBLE);

        switchCameraImage.setVisibility(View.VISIBLE);
        // Flash is shown only while getCameraFacing() is 0 or less. The same check follows every
        // camera change below.
        flashImage.setVisibility(getCameraFacing() > 0 ? View.GONE : View.VISIBLE);
        // The icon follows the torch's current state, so it is correct again when the screen
        // leaves recording.
        flashImage.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);

        toggleImage.setImageResource(R.drawable.icon_recorder_resume);
    }

    @Override
    public void showRecordingProgress(int elapsedMillis) {
        progressBar.setProgress(elapsedMillis);
        // Seconds, then hundredths of a second. For example, elapsedMillis 3456 gives "03:45".
        timeText.setText(String.format(Locale.getDefault(), "%02d:%02d", elapsedMillis/1000, (elapsedMillis % 1000) / 10));
    }

    @Override
    public void showPlaybackState() {
        // Hides the cancel link and swaps the record controls for the cancel/confirm pair used to
        // review the take.
        cancelText.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
        recorderLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public String getOutputPath() {
        return savePath;
    }

    @Override
    public boolean isActive() {
        // Returns false once finish() has been called, so the presenter can tell when the screen
        // is closing.
        return !isFinishing();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public Camera getCamera() {
        return getCurrentCamera();
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return getPreviewSurfaceHolder();
    }

    @Override
    public void releaseCamera() {
        closeCamera();
    }

    @Override
    public Point getVideoSize() {
        return findBestPreviewSize(640, 480, 1);
    }

    @Override
    protected boolean useFrontCamera() {
        return false;
    }

    @Override
    protected void onFocusResult(boolean result) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recorder;
    }

    @Override
    protected int getContainerId() {
        return R.id.camera_preview_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Read once from the intent. getOutputPath returns this field, and the confirm button
        // sends it back.
        savePath = getIntent().getStringExtra("extra_recorder_video_save_path");
        presenter = new VideoRecordPresenter(this, this);

        flashImage = (ImageView) findViewById(R.id.img_flash_light);
        flashImage.setVisibility(getCameraFacing() > 0 ? View.GONE : View.VISIBLE);
        flashImage.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);

        toggleImage = (ImageView) findViewById(R.id.img_toggle_recorder);
        switchCameraImage = (ImageView) findViewById(R.id.img_switch_camera);
        recorderLayout = (LinearLayout) findViewById(R.id.linear_recorder);
        playLayout = (LinearLayout) findViewById(R.id.linear_play);

        cancelImage = (ImageView) findViewById(R.id.img_recorder_cancel);
        confirmImage = (ImageView) findViewById(R.id.img_recorder_confirm);
        progressBar = (ProgressBar) findViewById(R.id.progress_recorder);
        timeText = (TextView) findViewById(R.id.txt_recorder_time);
        cancelText = (TextView) findViewById(R.id.txt_cancel);

        recorderHintText = (TextView) findViewById(R.id.txt_recorder_hint);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancel();
            }
        });

        flashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling, the icon is refreshed from isTorchOn() rather than flipped, so
                // it shows the torch's actual state.
                toggleTorch();
                flashImage.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);
            }
        });

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleRecording();
            }
        });

        switchCameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
                // After a switch, the flash button is hidden if the new camera's facing value is
                // above 0, and its icon is re-read from the torch state.
                flashImage.setVisibility(getCameraFacing() > 0 ? View.GONE : View.VISIBLE);
                flashImage.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retake();
                // After retake, the flash button's visibility and icon are re-read from the
                // camera, the same way as after a switch.
                flashImage.setVisibility(getCameraFacing() > 0 ? View.GONE : View.VISIBLE);
                flashImage.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);
            }
        });

        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns RESULT_OK with the same path the caller passed in. The presenter is not
                // called here.
                intent.putExtra("result_recorder_video_save_path", savePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        progressBar.setProgress(0);
        timeText.setText(String.format(Locale.getDefault(), "00:%02d", 0));

        cameraContainer = (FrameLayout) findViewById(R.id.camera_preview_container);
        cameraContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN with a single pointer triggers focusing. Returning true
                // consumes each event, so the rest of the gesture keeps coming to this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (event.getPointerCount() == 1) {
                            // 单指按下时对触摸点对焦
                            focusOnArea((int)event.getX(), (int) event.getY(), 200, 200);
                        }
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // Started last, once every view and listener exists, because the presenter calls back into
        // the show methods.
        presenter.onStart();
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the base class handles its own pause, and resumes only after
        // the base class has resumed. onDestroy also reaches the presenter first.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
