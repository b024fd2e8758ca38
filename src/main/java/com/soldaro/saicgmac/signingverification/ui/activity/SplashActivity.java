/*
 * Entry screen where SplashPresenter decides the next step: LoginActivity, PatternCheckActivity,
 * or first a StepFragment guide. When the guide finishes, it calls the presenter's enterApp. Each
 * exit starts its screen with a fade and finishes the splash, so back does not return here.
 * onCreate sets the layout before starting the presenter, because showGuide needs the fragment
 * container to exist.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.FullScreenable;
import com.soldaro.saicgmac.signingverification.mvp.base.MvpActivity;
import com.soldaro.saicgmac.signingverification.mvp.contract.VideoPlayContract;
import com.soldaro.saicgmac.signingverification.presenter.SplashPresenter;
import com.soldaro.saicgmac.signingverification.ui.fragment.StepFragment;

public class SplashActivity extends MvpActivity<VideoPlayContract.Presenter> implements VideoPlayContract.View, FullScreenable {
    @Override protected VideoPlayContract.Presenter createPresenter() { return new SplashPresenter(this, this); }

    @Override
    public void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void goPatternCheck() {
        startActivity(new Intent(this, PatternCheckActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void showGuide() {
        StepFragment stepFragment = (StepFragment) getSupportFragmentManager().findFragmentById(R.id.frame_step_container);
        // The container is checked first, so a fragment already there is kept and repeated
        // showGuide calls do not add a second guide.
        if (stepFragment == null) {
            stepFragment = StepFragment.newInstance();
            stepFragment.setFinishListener(new StepFragment.FinishListener() {
                @Override
                public void onFinish() {
                    // Finishing the guide hands control back to the presenter through enterApp.
                    getPresenter().enterApp();
                }
            });
            addFragment(R.id.frame_step_container, stepFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getPresenter().onStart();
    }

}
