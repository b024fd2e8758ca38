/*
 * Full-screen photo overlay with zoom, a cancel button, a confirm button and back-key handling.
 * The image comes from the "path" argument if present, otherwise from "bytes", the only argument
 * newInstance sets. onViewCreated fades the content in, and close fades it out and removes the
 * fragment when that animation ends. Confirm only forwards to a ConfirmListener the host sets
 * through setConfirmListener, and the viewer does not close itself on confirm.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;
import com.soldaro.saicgmac.signingverification.common.util.ImageLoader;
import uk.co.senab.photoview.PhotoView;

import java.io.File;

public class PhotoFragment extends BaseFragment {
    private PhotoView photoView;
    private String path;
    private byte[] bytes;
    /**
     * Starts at 0, so the first back-key release always passes the 700 ms check.
     */
    private long lastBackTime = 0L;
    private View contentView;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private ConfirmListener confirmListener;

    /**
     * Closing goes through the fade, so the fragment is removed only once the animation has
     * finished.
     */
    private void close() {
        fadeOut();
    }

    private void fadeIn() {
        // Opacity goes from 0 to 1 over 300 ms; the accelerate interpolator starts slowly and
        // speeds up toward full opacity.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        contentView.startAnimation(anim);
    }

    /**
     * Only "bytes" is stored, so a fragment made here reaches initViews with a null path and loads
     * from the byte array.
     */
    public static PhotoFragment newInstance(byte[] bytes) {
        Bundle args = new Bundle();
        args.putByteArray("bytes", bytes);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo;
    }

    public void fadeOut() {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before removal so it does not briefly show again at full
                // opacity once the animation ends.
                contentView.setVisibility(View.GONE);
                PhotoFragment.this.removeFragment(PhotoFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(anim);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fadeIn();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        path = getArguments().getString("path");
        bytes = getArguments().getByteArray("bytes");
        cancelButton = (ImageView) findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the fragment straight away through the activity's support
                // fragment manager, with no fade.
                getActivity().getSupportFragmentManager().beginTransaction().remove(PhotoFragment.this).commit();
            }
        });
        confirmButton = (ImageView) findViewById(R.id.img_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and without one the confirm tap does nothing.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        contentView = findViewById(R.id.photo_content);
        photoView = (PhotoView) findViewById(R.id.photoView);
        // the back key closes the photo, ignoring repeats within 700 ms
        photoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back events count as handled by default, including ACTION_DOWN; other keys
                // return false so they reach other handlers. For example, a release at 1000 ms
                // closes the photo, and a release at 1500 ms (500 ms later) returns false.
                boolean isProcessed = true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (System.currentTimeMillis() - lastBackTime < 700) {
                            isProcessed = false;
                        } else {
                            close();
                            lastBackTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    isProcessed = false;
                }
                return isProcessed;
            }
        });
        // The key listener only receives events while the view has focus, so it is made focusable
        // in touch mode and given focus here.
        photoView.setFocusableInTouchMode(true);
        photoView.requestFocus();
        photoView.setZoomable(true);
        // A path takes priority; when both are null, no image is loaded.
        if (path != null) {
            ImageLoader.loadCroppedFile(new File(path), photoView);
        } else if (bytes != null) {
            ImageLoader.loadCroppedBytes(bytes, photoView);
        }
    }

    /**
     * Implemented by the host to act on the confirm button.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
