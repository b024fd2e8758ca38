/*
 * Lets the user toggle the "key_upload_when_wifi" preference with a single switch. The switch
 * starts from the stored value, or true if nothing has been stored yet. Each change is written to
 * SharedPrefs and then handed to ToggleObserverManager.setEnabled, so the stored flag and that
 * manager are updated together.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;
import com.soldaro.saicgmac.signingverification.common.observermanager.ToggleObserverManager;
import com.soldaro.saicgmac.signingverification.common.util.SharedPrefs;
import com.kyleduo.switchbutton.SwitchButton;

public class NetworkFragment extends BaseFragment {
    public static NetworkFragment newInstance() {
        Bundle args = new Bundle();
        NetworkFragment fragment = new NetworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_network;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The default of true means a fresh install shows the switch as on before the user has
        // ever touched it.
        boolean isEnabled = SharedPrefs.getBooleanPreference(getActivity(), "key_upload_when_wifi", true);
        SwitchButton switchWifi = (SwitchButton) findViewById(R.id.switch_upload_when_wifi);
        switchWifi.setChecked(isEnabled);
        switchWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPrefs.putBooleanPreference(getActivity(), "key_upload_when_wifi", isChecked);
                // Runs after the preference write, so anything reacting to the manager can already
                // read the new stored value.
                ToggleObserverManager.setEnabled(isChecked);
            }
        });


    }


}
