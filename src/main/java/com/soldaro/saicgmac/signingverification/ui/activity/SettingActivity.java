/*
 * openSettings is the entry point: it puts the section key into the Intent, and onCreate reads it
 * back to set the title and place the matching fragment. An unknown or missing key leaves the page
 * with only its back button.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.ui.fragment.NetworkFragment;

/**
 * Hosts one settings section, picked by the key it is opened with ("network").
 */
public class SettingActivity extends BaseActivity {

    public static void openSettings(Context context, String key) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ("network".equals(getIntent().getStringExtra("key"))) {
            ((TextView) findViewById(R.id.txt_title)).setText("网络设置");
            // Only on a fresh start; after recreation the fragment manager restores
            // NetworkFragment itself, and replacing it would throw away that restored state.
            if (savedInstanceState == null) {
                replaceFragment(R.id.frame_container, NetworkFragment.newInstance());
            }
        }
    }
}
