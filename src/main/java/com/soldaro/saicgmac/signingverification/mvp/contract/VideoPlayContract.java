package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView;

/**
 * Video playback contract: the view shows or hides the video and its controls, and the presenter
 * starts playback.
 */
public interface VideoPlayContract {
    interface View extends BaseView {
        void showVideo();

        void hideVideo();

        void showControls();
    }

    interface Presenter extends BasePresenter {
        void playVideo();
    }
}
