/*
 * Shows a captured photo full screen with zoom and returns the user's choice to the caller. The
 * image comes from the data_path extra or, failing that, the data_bytes extra. Both buttons finish
 * with RESULT_OK and put an operation code in result_photo_operation, so the caller tells back
 * from retake by that extra, not by the result code.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.app.base.FullScreenable;
import com.soldaro.saicgmac.signingverification.common.util.ImageLoader;
import uk.co.senab.photoview.PhotoView;

import java.io.File;

/**
 * 预览拍照照片的界面
 */
public class PhotoActivity extends BaseActivity implements FullScreenable {

    private PhotoView photoView;

    private TextView backText;
    private TextView retakeText;

    private String dataPath;
    private byte[] dataBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        dataPath = getIntent().getStringExtra("data_path");
        dataBytes = getIntent().getByteArrayExtra("data_bytes");

        initViews();

        loadImage();
    }

    private void loadImage() {
        // A path wins when both extras are present. With neither, nothing is loaded and the view
        // stays empty.
        if (dataPath != null){
            ImageLoader.loadFittedFileWithPlaceholder(new File(dataPath), photoView, R.drawable.shape_img_default);
        } else if (dataBytes != null) {
            ImageLoader.loadFittedBytesWithPlaceholder(dataBytes, photoView, R.drawable.shape_img_default);
        }
    }

    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.photoView);
        photoView.setFocusableInTouchMode(true);
        photoView.requestFocus();
        // Enables zoom gestures on the preview, so the user can enlarge the photo to inspect it.
        photoView.setZoomable(true);

        backText = (TextView) findViewById(R.id.txt_back);
        retakeText = (TextView) findViewById(R.id.txt_retake);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 136：返回
                intent.putExtra("result_photo_operation", 136);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        retakeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 137：重拍
                intent.putExtra("result_photo_operation", 137);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
