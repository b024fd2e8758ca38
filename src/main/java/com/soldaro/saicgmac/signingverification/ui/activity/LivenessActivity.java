/*
 * Runs the face-liveness capture flow by pairing CameraActivity's preview with a
 * FaceLivenessPresenter. initViews builds the presenter and starts it, initCamera sizes the
 * preview from FaceLiveness, and onResume and onPause attach and detach this activity as frame
 * listener while forwarding the lifecycle to the presenter. Each preview frame is passed on with
 * its format, rotation and size. The presenter replies by updating the hint, animation, progress
 * bar and countdown, by showing a blocking warning that closes the screen, or by calling
 * finishWithFrames. The back button finishes without a result.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soldaro.LivenessDetectionSDK.FaceLiveness;
import cn.soldaro.camera.CameraController;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.component.camera.CameraActivity;
import com.soldaro.saicgmac.signingverification.common.util.FileUtil;
import com.soldaro.saicgmac.signingverification.mvp.contract.CaptureContract;
import com.soldaro.saicgmac.signingverification.presenter.FaceLivenessPresenter;
import com.soldaro.saicgmac.signingverification.ui.dialog.NoticeDialog;

import java.io.File;
import java.util.List;

/**
 * Liveness check screen. Frames go to the presenter, which answers through the View callbacks
 * below. The first returned frame is saved to "extra_capture_save_path", and that path is returned
 * as "result_capture_save_path".
 */
public class LivenessActivity extends CameraActivity implements CameraController.PreviewFrameListener, CaptureContract.View {

    private String savePath;

    private TextView actionHintView;
    private ImageView actionImageView;
    private ImageView backView;
    private TextView remainTimeView;
    private CaptureContract.Presenter presenter;
    private ProgressBar progressBar;

    private NoticeDialog noticeDialog;

    @Override
    public void showInitError(int code) {
        // An initialisation failure is only reported as a toast carrying the code; the screen
        // stays open.
        showToast("初始化失败 code：" + code);
    }

    @Override
    public void showActionImage(int imageRes, boolean showAnim) {

        // imageRes is a drawable resource id. The animation starts only when that drawable is an
        // AnimationDrawable.
        actionImageView.setImageResource(imageRes);

        if (showAnim) {
            if (actionImageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) actionImageView.getDrawable()).start();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liveness_n;
    }

    @Override
    protected int getContainerId() {
        return R.id.camera_preview_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        savePath = getIntent().getStringExtra("extra_capture_save_path");
        // The presenter receives this activity for both constructor arguments. It is created
        // before the views are looked up but started only at the end of initViews.
        presenter = new FaceLivenessPresenter(this, this);

        actionHintView = (TextView) findViewById(R.id.txt_action_hint);
        remainTimeView = (TextView) findViewById(R.id.txt_remain_time);
        actionImageView = (ImageView) findViewById(R.id.img_action);
        backView = (ImageView) findViewById(R.id.img_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_action_progress);
        progressBar.setProgress(0);
        // onStart runs last, so every view field that the callbacks below write to is already
        // assigned.
        presenter.onStart();
    }

    @Override
    protected void initCamera() {
        super.initCamera();

        Point suggestedPreviewSize = FaceLiveness.getSuggestedPreviewSize();
        // Applied after the base camera setup, taking the suggested point's x as width and y as
        // height.
        getCameraManager().setDesiredPreviewSize(suggestedPreviewSize.x, suggestedPreviewSize.y);
    }

    @Override
    public void startPreviewFrames(String detectorVersion) {
        // Preview callbacks, and therefore onPreviewFrame, start only when the presenter calls
        // this. The version argument is not used.
        getCameraManager().enablePreviewCallback(true);
    }

    @Override
    public void finishWithFrames(List<byte[]> frames) {

        final File file = new File(savePath);
        // Only the first frame is stored, so the list must hold at least one frame. The target
        // path is split into parent directory and name for writeBytesToFile.
        FileUtil.writeBytesToFile(frames.get(0), file.getParentFile().getAbsolutePath(), file.getName());
        Intent intent = new Intent();
        intent.putExtra("result_capture_save_path", savePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] data) {

        Camera.Size size = getPreviewSize();
        // Frames that arrive before a preview size is known are dropped rather than sent without
        // dimensions.
        if (size != null) {
            presenter.processFrame(data, getPreviewFormat(), getPictureRotation(), size.width, size.height);
        }
    }

    @Override
    public void showActionProgress(int percent) {
        // The value is passed through unchanged and read against the bar's max. That max is 100
        // unless the layout sets another.
        progressBar.setProgress(percent);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showActionHint(String hint) {
        actionHintView.setText(hint);
    }

    @Override
    public void showRemainingTime(int seconds) {
        remainTimeView.setText(String.valueOf(seconds));
    }

    @Override
    public boolean isActive() {
        // Becomes false as soon as finish() has been called, before onDestroy runs.
        return !isFinishing();
    }

    @Override
    public void showWarning(String msg) {

        // One NoticeDialog is reused for every warning.
        if (noticeDialog == null) {
            noticeDialog = NoticeDialog.create(LivenessActivity.this);
        }

        // The dialog is non-cancelable, so its button is the only way out, and pressing it closes
        // the whole activity. The listener and text are set again on every call, and NoticeDialog
        // copies the text into its views on each show.
        noticeDialog.setCancelableFlag(false).setTitleText("提示").setHintText(msg).setOnActionListener(new NoticeDialog.OnNoticeActionListener() {
            @Override
            public void onAction(NoticeDialog dialog, View confirmButton) {
                LivenessActivity.this.finish();
            }
        }).show();

    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, before the base class's onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.w(tag, "onPause: ");
        // Callbacks stop and the listener is detached before the presenter pauses and before
        // super.onPause(), so no frame reaches the presenter afterwards.
        getCameraManager().enablePreviewCallback(false);
        getCameraManager().removePreviewFrameListener(this);
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.w(tag, "onResume: ");
        super.onResume();
        // The listener is reattached after super.onResume(). Preview callbacks stay off until
        // startPreviewFrames enables them again.
        getCameraManager().addPreviewFrameListener(this);
        presenter.onResume();
    }

    @Override
    public boolean isCapturing() {
        // Capturing is reported as whatever isPreviewing() returns.
        return isPreviewing();
    }
}
