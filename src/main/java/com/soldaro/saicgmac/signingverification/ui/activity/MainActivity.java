/*
 * Hosts the bottom tab bar. The list and mine tabs swap two fragments inside one container, and
 * the add tab opens InfoShowActivity for a result. A RESULT_OK answer to request 135 jumps to the
 * list tab and selects its uploading tab. As a ThreeStepObserver, registered in onCreate and
 * unregistered in onDestroy, it drives a banner showing uploading, finished or paused. Two back
 * presses within two seconds notify the pause/resume observers, stop DataService and exit the app.
 */
package com.soldaro.saicgmac.signingverification.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldaro.camera.CameraController;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseActivity;
import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;
import com.soldaro.saicgmac.signingverification.common.observer.ThreeStepObserver;
import com.soldaro.saicgmac.signingverification.common.observermanager.PauseResumeObserverManager;
import com.soldaro.saicgmac.signingverification.common.observermanager.ThreeStepObserverManager;
import com.soldaro.saicgmac.signingverification.ui.fragment.ListFragment;
import com.soldaro.saicgmac.signingverification.ui.fragment.MineFragment;
import com.soldaro.saicgmac.signingverification.ui.service.DataService;

public class MainActivity extends BaseActivity implements View.OnClickListener, ThreeStepObserver {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Null until the tab is first shown or until onCreate restores the fragment by tag.
     */
    private Fragment listFragment;
    private Fragment mineFragment;

    private TextView uploadingView;

    private LinearLayout listTab;
    private LinearLayout mineTab;
    private LinearLayout addTab;

    private ImageView listIcon;
    private ImageView mineIcon;
    private ImageView addIcon;

    private TextView listLabel;
    private TextView mineLabel;
    private TextView addLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager has restored the tab fragments; they are taken
        // back by tag instead of being added a second time.
        listFragment = getSupportFragmentManager().findFragmentByTag("list");
        mineFragment = getSupportFragmentManager().findFragmentByTag("mine");
        initViews();
        CameraController.setContext(this);
        ThreeStepObserverManager.register(this);
    }

    /**
     * Hides rather than removes both tab fragments, skipping any not yet created, so their views
     * and state survive tab changes.
     */
    private void detachFragments(FragmentTransaction tran) {
        if (listFragment != null) {
            tran.hide(listFragment);
        }
        if (mineFragment != null) {
            tran.hide(mineFragment);
        }
    }

    private void switchTab(int tab) {
        updateTabStyles(tab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Tab 1 neither hides nor shows anything; for it only the tab styles change and an empty
        // transaction is committed.
        if (tab != 1) {
            detachFragments(transaction);
        }

        switch (tab) {
            case 0:
                if (listFragment == null) {
                    listFragment = ListFragment.newInstance();
                    // The tag matches the findFragmentByTag lookup in onCreate, which is how a
                    // recreated activity finds this fragment again.
                    transaction.add(R.id.frame_container, listFragment, "list");
                } else {
                    transaction.show(listFragment);
                }
                break;
            case 2:
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                    transaction.add(R.id.frame_container, mineFragment, "mine");
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Each tab is highlighted only when its index matches. For example, tab 2 gives the pressed
     * mine icon and a main_color label, while list and add keep their normal icon and text color.
     */
    private void updateTabStyles(int tab) {
        listIcon.setImageResource(tab == 0 ? R.drawable.icon_lists_press : R.drawable.icon_lists_nor);
        addIcon.setImageResource(tab == 1 ? R.drawable.icon_add_press : R.drawable.icon_add_nor);
        mineIcon.setImageResource(tab == 2 ? R.drawable.icon_mine_press : R.drawable.icon_mine_nor);

        listLabel.setTextColor(ContextCompat.getColor(this, tab == 0 ? R.color.main_color : R.color.main_color_text));
        addLabel.setTextColor(ContextCompat.getColor(this, tab == 1 ? R.color.main_color : R.color.main_color_text));
        mineLabel.setTextColor(ContextCompat.getColor(this, tab == 2 ? R.color.main_color : R.color.main_color_text));
    }

    private void initViews() {
        uploadingView = (TextView) findViewById(R.id.txt_uploading);
        uploadingView.setVisibility(View.GONE);

        listTab = (LinearLayout) findViewById(R.id.linear_list);
        mineTab = (LinearLayout) findViewById(R.id.linear_mine);
        addTab = (LinearLayout) findViewById(R.id.linear_add);

        listIcon = (ImageView) findViewById(R.id.img_list);
        addIcon = (ImageView) findViewById(R.id.img_add);
        mineIcon = (ImageView) findViewById(R.id.img_mine);

        listLabel = (TextView) findViewById(R.id.txt_list);
        addLabel = (TextView) findViewById(R.id.txt_add);
        mineLabel = (TextView) findViewById(R.id.txt_mine);

        listTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        addTab.setOnClickListener(this);

        // Tab 0 is shown on every creation. After recreation, the restored list fragment is shown
        // and any restored mine fragment is hidden, instead of new fragments being added.
        switchTab(0);
    }

    private void refreshList() {
        // switchTab(0) runs first, so listFragment exists before it is cast and used.
        switchTab(0);
        ((ListFragment) listFragment).selectUploadingTab();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 135 is the request code the add tab uses when it starts InfoShowActivity.
        if (requestCode == 135 && resultCode == Activity.RESULT_OK) {
            refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        final long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms records that time. A second press at 11500 ms is 1500 ms
        // later and exits, while one at 12500 ms only repeats the toast and records the new time.
        if (currentTime - lastBackPressTime <= 2 * 1000) {
            // Observers are notified and DataService is stopped before the app exits.
            PauseResumeObserverManager.notifySecond();
            stopService(new Intent(this, DataService.class));
            SoldaroApp.exitApp();
        } else {
            showToast("再按一次退出面签");
            lastBackPressTime = currentTime;
        }
    }

    @Override
    protected void onDestroy() {
        ThreeStepObserverManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStepOne() {
        // Step one makes the banner visible with the uploading text.
        uploadingView.setText(getString(R.string.uploading));
        uploadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStepTwo() {
        uploadingView.setText(R.string.finished);
        // The finished text stays for 2000 ms before the banner is hidden.
        uploadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadingView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onStepThree() {

        // Step three changes only a banner that is already visible: it shows the paused text and
        // hides it after 3000 ms. Otherwise nothing happens.
        if (uploadingView.getVisibility() == View.VISIBLE) {
            uploadingView.setText(R.string.paused);
            uploadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadingView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.linear_list:
                switchTab(0);
                break;
            case R.id.linear_add:
                startActivityForResult(new Intent(MainActivity.this, InfoShowActivity.class), 135);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.linear_mine:
                switchTab(2);
                break;

        }
    }
}
