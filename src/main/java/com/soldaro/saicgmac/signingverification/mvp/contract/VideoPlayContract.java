package com.soldaro.saicgmac.signingverification.mvp.contract;

import com.soldaro.saicgmac.signingverification.mvp.contract.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.base.BaseView2;

/**
 * Video playback contract: the view shows or hides the video and its controls, and the presenter
 * starts playback.
 */
public interface VideoPlayContract {
    interface View2 extends BaseView2 {
        void showVideo();

        void hideVideo();

        void showControls();
    }

    interface Presenter extends BasePresenter {
        void playVideo();
    }
}
