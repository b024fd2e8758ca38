/*
 * Hosts two child pages, pending and uploading, in a pager and switches between them with two tab
 * labels styled as a pressed and normal pair. initViews builds the page list, attaches it to the
 * pager through a FragmentPagerAdapter on the child fragment manager, wires the tabs and opens on
 * the pending page. Page 0 is pending and page 1 is uploading, the order both tab handlers rely
 * on.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;
import com.soldaro.saicgmac.signingverification.common.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment {
    private TextView pendingTab;
    private TextView uploadingTab;
    private CustomViewPager pager;
    /**
     * Built once in initPages; the adapter hands out these same instances by position.
     */
    private List<Fragment> pages = new ArrayList<>();

    public static ListFragment newInstance() {
        Bundle bundle = new Bundle();
        ListFragment fragment = new ListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Order matters: the adapter reads pages, and selectPendingTab uses both the pager and the
        // tab views, so it has to come last.
        initPages();
        initPager();
        bindTabs();

        selectPendingTab();
    }

    private void bindTabs() {
        pendingTab = (TextView) findViewById(R.id.txt_pending);
        uploadingTab = (TextView) findViewById(R.id.txt_uploading);

        pendingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPendingTab();
            }
        });
        uploadingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUploadingTab();
            }
        });
    }

    private void selectPendingTab() {
        pager.setCurrentItem(0);

        pendingTab.setBackgroundResource(R.drawable.shape_title_left_press);
        pendingTab.setTextColor(getColor(R.color.title_start_color));
        uploadingTab.setBackgroundResource(R.drawable.shape_title_right_nor);
        uploadingTab.setTextColor(Color.WHITE);
    }

    /**
     * Public so other code can switch to the uploading page; it uses the pager and tab views, so
     * it works only after initViews has run.
     */
    public void selectUploadingTab() {
        pager.setCurrentItem(1);

        pendingTab.setBackgroundResource(R.drawable.shape_title_left_nor);
        pendingTab.setTextColor(Color.WHITE);
        uploadingTab.setBackgroundResource(R.drawable.shape_title_right_press);
        uploadingTab.setTextColor(getColor(R.color.title_start_color));
    }

    private void initPages() {
        pages.add(PendingFragment.newInstance());
        pages.add(UploadingFragment.newInstance());
    }

    private void initPager() {
        pager = (CustomViewPager) findViewById(R.id.viewPager);
        pager.setPagingEnabled(false);
        // The child fragment manager keeps the page fragments nested inside this fragment rather
        // than attached to the activity.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };
        pager.setAdapter(pagerAdapter);
    }

}
