/*
 * Declares the photo screen's MVP pair. The presenter starts each capture through the view's
 * launchIntent with a request code and reads the outcome back in handleResult. Card scan, photo,
 * face capture and video each have a start method and, apart from card scan, a preview method that
 * takes a path. The view has a show method for each result.
 */
package com.soldaro.saicgmac.signingverification.mvp.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.soldaro.saicgmac.signingverification.common.applicant.MemberRole;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Photo screen contract: the presenter drives the view through View.
 */
public interface PhotoContract {
    interface View extends BaseView {
        MemberRole getMemberRole();

        void launchIntent(Intent intent, int requestCode);

        void showVideoFrame(Bitmap bm);

        void showScannedCard(String path, String number, String name);

        void showPhoto(String path);

        void showCapture(String path);

        void setVideoPath(String path);
    }

    interface Presenter extends BasePresenter {
        void scanCard();

        void handleResult(int requestCode, int resultCode, Intent data);

        void previewVideo(String videoPath);

        void recordVideo();

        void previewPhoto(String photoPath);

        void takePhoto();

        void previewCapture(String capturePath);

        void captureFace();
    }
}
