/*
 * Full-screen photo capture screen built on CameraActivity. The shutter calls captureFrame(), and
 * the bytes arrive in onFrameProcessed, where a PhotoFragment shows them for approval. Confirming
 * writes the bytes to the path from the "extra_photo_save_path" extra and returns that same path
 * as "result_photo_save_path" with RESULT_OK. Cancel finishes with no result set. Tapping the
 * preview asks for focus at the touch point, and the torch and camera-switch buttons keep the
 * torch icon in step with isTorchOn().
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldaro.camera.CameraController;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.FullScreenable;
import com.soldaro.saicgmac.signingverification.common.component.camera.CameraActivity;
import com.soldaro.saicgmac.signingverification.common.util.FileUtil;
import com.soldaro.saicgmac.signingverification.common.util.ScreenUtil;
import com.soldaro.saicgmac.signingverification.ui.fragment.PhotoFragment;

import java.io.File;

public class CaptureActivity extends CameraActivity implements CameraController.PreviewFrameListener, FullScreenable {

    /**
     * Target path from the launching intent, used both as the file the confirmed photo is written
     * to and as the path returned in the result.
     */
    private String savePath;

    private ImageView takePhotoView;
    private TextView cancelView;
    private ImageView resultView;
    private ImageView switchCameraView;
    private ImageView lightToggleView;
    private FrameLayout previewContainer;

    private int focusAreaSize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected int getContainerId() {
        return R.id.camera_preview_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Side in pixels of the square focus area, a quarter of the screen width; for example a
        // 1080-pixel-wide screen gives 270, used for both width and height in focusOnArea.
        focusAreaSize = ScreenUtil.getScreenWidth(this) / 4;
        savePath = getIntent().getStringExtra("extra_photo_save_path");
        lightToggleView = (ImageView) findViewById(R.id.img_toogle_light);
        // The torch button is hidden whenever getCameraFacing() is above 0. The camera-switch
        // listener re-evaluates this because the facing changes.
        lightToggleView.setVisibility(getCameraFacing() > 0 ? View.GONE : View.VISIBLE);
        // The initial icon mirrors isTorchOn(), and each click handler re-reads that state after
        // acting rather than flipping the icon itself.
        lightToggleView.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);
        switchCameraView = (ImageView) findViewById(R.id.img_switch_camera);
        takePhotoView = (ImageView) findViewById(R.id.img_take_photo);
        resultView = (ImageView) findViewById(R.id.img_result);
        cancelView = (TextView) findViewById(R.id.txt_cancel);

        lightToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch();
                lightToggleView.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);
            }
        });
        switchCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
                lightToggleView.setVisibility(getCameraFacing() > 0 ? View.GONE : View.VISIBLE);
                // The icon is refreshed too, because isTorchOn() is read again after the switch.
                lightToggleView.setImageResource(isTorchOn() ? R.drawable.icon_light_flash_on : R.drawable.icon_light_flash_off);
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureFrame();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        previewContainer = (FrameLayout) findViewById(R.id.camera_preview_container);
        previewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Focus is requested only on the initial touch down with a single pointer; moves,
                // ups and extra fingers (which arrive as ACTION_POINTER_DOWN) do nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && event.getPointerCount() == 1) {
                    focusOnArea((int) event.getX(), (int) event.getY(), focusAreaSize, focusAreaSize);
                }

                // Returning true consumes every event, so the rest of each gesture keeps coming to
                // this listener.
                return true;
            }
        });
    }

    @Override
    protected boolean useFrontCamera() {
        // Returning false means the screen does not request the front camera at start.
        return false;
    }

    @Override
    protected void onFrameProcessed(final byte[] data) {

        // 启动预览
        PhotoFragment fragment = PhotoFragment.newInstance(data);
        // Nothing is written to disk until onConfirm runs; until then the frame exists only in
        // memory.
        fragment.setConfirmListener(new PhotoFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                final File file = new File(savePath);
                // The path is split into parent directory and file name because writeBytesToFile
                // takes them separately; the bytes written are the same array passed to
                // onFrameProcessed.
                FileUtil.writeBytesToFile(data, file.getParentFile().getAbsolutePath(), file.getName());

                Intent intent = new Intent();
                intent.putExtra("result_photo_save_path", savePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The fragment goes into android.R.id.content, the window's root content view, rather than
        // into the preview container.
        replaceFragment(android.R.id.content, fragment);
    }

    @Override
    protected void onFocusResult(boolean result) {
    }

}
