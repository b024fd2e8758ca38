/*
 * Inflates the help layout and closes when the back image is tapped; it keeps no state, so nothing
 * has to be saved or restored.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;

/**
 * A plain help page with a back button.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
