/*
 * Each capture action builds an Intent for its screen, carrying a fresh output path, and asks the
 * view to launch it for a result. handleResult routes the returned Intent by request code. It
 * either passes the saved file's path to the view or, for a preview, launches the capture again
 * when a retake was chosen. The view supplies both the member role used in the file names and the
 * launching itself.
 */
package com.soldaro.saicgmac.signingverification.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelrofen.idcardscan.sdk.ISBaseScanActivity;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.config.StoragePaths;
import com.soldaro.saicgmac.signingverification.common.task.BitmapLoadTask;
import com.soldaro.saicgmac.signingverification.common.util.CryptoUtil;
import com.soldaro.saicgmac.signingverification.common.util.FileUtil;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.PhotoContract;
import com.soldaro.saicgmac.signingverification.ui.activity.CaptureActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.LivenessActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.PhotoActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.RecorderActivity;
import com.soldaro.saicgmac.signingverification.ui.activity.VideoActivity;

import java.io.File;

/**
 * Starts the capture screens for one member's ID photo, face capture and video, and hands their
 * results back to the form. New files are named after the member's role under the storage folders
 * the upload reads from.
 */
public class PhotoPresenter extends BasePresenter<PhotoContract.View>
        implements PhotoContract.Presenter, StoragePaths {

    /**
     * The request codes must stay distinct, since handleResult tells the results apart only by
     * these values.
     */
    private static final int REQUEST_SCAN = 150;
    private static final int REQUEST_PHOTO = 151;
    private static final int REQUEST_CAPTURE = 152;
    private static final int REQUEST_VIDEO = 153;
    private static final int REQUEST_PHOTO_PREVIEW = 154;
    private static final int REQUEST_CAPTURE_PREVIEW = 155;
    private static final int REQUEST_VIDEO_PREVIEW = 156;

    public PhotoPresenter(Context context, PhotoContract.View view) {
        super(context, view);
    }

    /**
     * Builds role code, underscore, a fresh UUID, then the suffix, for example <code>_<uuid>.jpg,
     * so repeated captures for one role get separate files.
     */
    private String newName(String suffix) {
        return getView().getMemberRole().getCode() + "_" + CryptoUtil.generateUuid() + suffix;
    }

    private String newPath(String dir, String suffix) {
        // photoDir, captureDir and videoDir come from the StoragePaths interface that this class
        // implements.
        return new File(dir, newName(suffix)).getAbsolutePath();
    }

    /**
     * Shared by every screen that takes a single string extra; the card scanner needs two extras
     * and builds its own Intent.
     */
    private void launch(Class<?> screen, String key, String value, int requestCode) {
        Intent intent = new Intent(getContext(), screen);
        intent.putExtra(key, value);
        getView().launchIntent(intent, requestCode);
    }

    @Override
    public void scanCard() {
        Intent intent = new Intent(getContext(), ISCardScanActivity.class);
        // Asks the scanner to show a close button and the tip text taken from resources.
        intent.putExtra(ISBaseScanActivity.EXTRA_KEY_SHOW_CLOSE, true);
        intent.putExtra(ISBaseScanActivity.EXTRA_KEY_TIPS, getContext().getString(R.string.scan_card_tips));
        getView().launchIntent(intent, REQUEST_SCAN);
    }

    @Override
    public void takePhoto() {
        // The new path is not kept here; handleResult reads the saved file's path back from the
        // result extras instead.
        launch(CaptureActivity.class, "extra_photo_save_path", newPath(photoDir, ".jpg"), REQUEST_PHOTO);
    }

    @Override
    public void previewPhoto(String photoPath) {
        // Photo and face previews share PhotoActivity but use different request codes, so a retake
        // launches the right capture.
        launch(PhotoActivity.class, "data_path", photoPath, REQUEST_PHOTO_PREVIEW);
    }

    @Override
    public void captureFace() {
        launch(LivenessActivity.class, "extra_capture_save_path", newPath(captureDir, ".jpg"), REQUEST_CAPTURE);
    }

    @Override
    public void previewCapture(String capturePath) {
        launch(PhotoActivity.class, "data_path", capturePath, REQUEST_CAPTURE_PREVIEW);
    }

    @Override
    public void recordVideo() {
        launch(RecorderActivity.class, "extra_recorder_video_save_path", newPath(videoDir, ".mp4"), REQUEST_VIDEO);
    }

    @Override
    public void previewVideo(String videoPath) {
        launch(VideoActivity.class, "extra_video_path", videoPath, REQUEST_VIDEO_PREVIEW);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen, or one that returns no Intent, changes nothing, so the form keeps
        // its previous file.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // the scanned card becomes the ID photo; recognised text fills the form
            case REQUEST_SCAN:
                // The scanner saves its image at its own path. The image is moved into photoDir
                // under a role-based name, next to the other photos.
                String photoName = newName(".jpg");
                FileUtil.renameFile(data.getStringExtra(ISCardScanActivity.EXTRA_RESULT_IMAGE_PATH), photoDir, photoName);
                String photoPath = new File(photoDir, photoName).getAbsolutePath();
                // The presence of the name extra decides between a recognised card and a plain
                // image; the number and name are passed on as read.
                if (data.hasExtra(ISCardScanActivity.EXTRA_RESULT_NAME)) {
                    getView().showScannedCard(photoPath, data.getStringExtra(ISCardScanActivity.EXTRA_RESULT_NUMBER),
                            data.getStringExtra(ISCardScanActivity.EXTRA_RESULT_NAME));
                } else {
                    getView().showPhoto(photoPath);
                }
                break;
            case REQUEST_PHOTO:
                getView().showPhoto(data.getStringExtra("result_photo_save_path"));
                break;
            case REQUEST_CAPTURE:
                getView().showCapture(data.getStringExtra("result_capture_save_path"));
                break;
            case REQUEST_VIDEO:
                String videoPath = data.getStringExtra("result_recorder_video_save_path");
                // The path is set before the frame loads, so the form holds the video even if no
                // frame ever arrives.
                getView().setVideoPath(videoPath);
                BitmapLoadTask task = new BitmapLoadTask(videoPath);
                task.setListener(new BitmapLoadTask.FrameListener() {
                    @Override
                    public void onFrameLoaded(Bitmap frame) {
                        // The frame loads in the background and can finish after the screen has
                        // closed, hence the attached check.
                        if (isViewAttached()) {
                            getView().showVideoFrame(frame);
                        }
                    }
                });
                task.execute();
                break;
            // 137 means retake, 136 only back
            case REQUEST_PHOTO_PREVIEW:
                // A result without the extra falls back to 136, so only an explicit retake
                // launches a new capture.
                if (data.getIntExtra("result_photo_operation", 136) == 137) {
                    takePhoto();
                }
                break;
            case REQUEST_CAPTURE_PREVIEW:
                // A retake launches captureFace, which makes a new file name rather than writing
                // over the old file.
                if (data.getIntExtra("result_photo_operation", 136) == 137) {
                    captureFace();
                }
                break;
            // 69 means retake, 68 only back
            case REQUEST_VIDEO_PREVIEW:
                // Same rule with the video values: a missing extra means back, and a retake
                // records to a new file.
                if (data.getIntExtra("result_video_operation", 68) == 69) {
                    recordVideo();
                }
                break;
            default:
                break;
        }
    }
}
