package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Signature screen contract covering the sign pad, save and upload.
 */
public interface SignContract {
    interface View extends BaseView {
        void showSignPad();

        void showSignError(String msg);

        void clearSignPad();

        void showSaveError(String msg);

        /**
         * Lets the presenter ask the view whether anything has been signed.
         */
        boolean hasSignature();

        void showSaveSuccess();

        void submitSignature();

        void showUploadError(String err);

        void finishPage();
    }

    interface Presenter extends BasePresenter {
        void initData();

        /**
         * Takes the contract number, the signed value and the session as strings.
         */
        void saveSignature(String contractNo, String contractSigned, String session);
    }
}
