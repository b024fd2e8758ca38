package com.soldaro.saicgmac.signingverification.presenter;

import android.content.Context;
import android.content.Intent;

import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.LockPatternUtils;
import com.soldaro.saicgmac.signingverification.mvp.base.BasePresenter;
import com.soldaro.saicgmac.signingverification.mvp.contract.VideoPlayContract;
import com.soldaro.saicgmac.signingverification.ui.service.DataService;

public class SplashPresenter extends BasePresenter<VideoPlayContract.View>
                             implements VideoPlayContract.Presenter {

    /**
     * Runs 1000 ms after onStart. A missing preference reads as true, so only the first launch
     * shows the guide before the flag is set to false.
     */
    private Runnable enterAppRunnable = new Runnable() {
        @Override
        public void run() {
            if (isViewAttached()) {
                boolean isFirstEnter = SharedPrefs.getBooleanPreference(getContext(), "key_is_first_enter_app", true);
                if (isFirstEnter) {
                    getView().showGuide();
                    SharedPrefs.putBooleanPreference(getContext(), "key_is_first_enter_app", false);
                } else {
                    enterApp();
                }
            }
        }
    };

    public SplashPresenter(Context context, VideoPlayContract.View view) {
        super(context, view);
    }

    @Override
    public void enterApp() {
        // Either a stored account or a stored password is enough. goPatternCheck is then used only
        // if a lock pattern is also stored.
        if (SharedPrefs.hasPreference(getContext(), "key_account") || SharedPrefs.hasPreference(getContext(), "key_password")) {
            LockPatternUtils lockManager = new LockPatternUtils(getContext());
            boolean hasPatternStored = lockManager.hasPattern();
            if (hasPatternStored) {
                getView().goPatternCheck();
            } else {
                getView().goLogin();
            }
        } else {
            getView().goLogin();
        }
    }

    @Override
    public void onStart() {
        // The sync service is started on every onStart, before the delayed entry runs.
        Intent intent = new Intent(getContext(), DataService.class);
        getContext().startService(intent);

        getHandler().postDelayed(enterAppRunnable, 1000);
    }

}
