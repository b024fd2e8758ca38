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
        MemberRole getSignInfo();

        void launchIntent(Intent intent, int requestCode);

        void showPhoto(Bitmap bm);

        void showSignature(String contractNo, String member, String role);

        void showError(String msg);

        void showMessage2(String msg);

        void showToast2(String msg);
    }

    interface Presenter extends BasePresenter {
        void start();

        /**
         * The arguments match an activity result: request code, result code and data intent.
         */
        void handleResult(int requestCode, int resultCode, Intent data);

        void submitPhoto(String result);

        void takePhoto();

        void uploadPhoto(String session);

        void clearPhoto();

        void saveImage(String session);

        void selectPhoto();
    }
}
