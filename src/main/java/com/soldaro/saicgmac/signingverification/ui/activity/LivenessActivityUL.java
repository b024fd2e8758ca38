/*
 * Camera screen that only supplies the activity_liveness_l layout and the preview container id to
 * CameraActivity; initViews sets up no views or listeners.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.os.Bundle;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.common.component.camera.CameraActivity;

public class LivenessActivityUL extends CameraActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liveness_l;
    }

    @Override
    protected int getContainerId() {
        return R.id.camera_preview_container;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

}
