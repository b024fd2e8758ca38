/*
 * Shows a two-page guide in a ViewPager with one indicator image for each page. initViews builds
 * both GuideFragment pages into the pages list, with the first using false and the second true. It
 * wires the second page's enter listener to this fragment's FinishListener and serves the pages
 * through a FragmentPagerAdapter on the child fragment manager. A page-change listener swaps the
 * indicator drawables so the pressed one matches the selected page.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StepFragment extends BaseFragment {
    private ViewPager viewPager;
    private ImageView imgA;
    private ImageView imgB;
    /**
     * Holds the page instances the adapter returns by position; its size is the page count.
     */
    private List<Fragment> pages = new ArrayList<>();
    private FinishListener finishListener;

    public static StepFragment newInstance() {
        Bundle args = new Bundle();
        StepFragment fragment = new StepFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_step;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imgA = (ImageView) findViewById(R.id.img_a);
        imgB = (ImageView) findViewById(R.id.img_b);
        // The first indicator is set as pressed here because the listener below only reacts to
        // page changes, and the pager opens on page 0.
        imgA.setImageResource(R.drawable.indicator_press);
        imgB.setImageResource(R.drawable.indicator_nor);
        GuideFragment guideFragmentA = GuideFragment.newInstance(R.drawable.img_guide_a, false);
        pages.add(guideFragmentA);
        GuideFragment guideFragmentB = GuideFragment.newInstance(R.drawable.img_guide_b, true);
        guideFragmentB.setEnterListener(new GuideFragment.OnEnterListener() {
            @Override
            public void onEnter() {
                // finishListener is read when enter fires, not when the page is built, so
                // setFinishListener may be called after initViews; if it is still null, enter does
                // nothing.
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        pages.add(guideFragmentB);
        // The child fragment manager is used because the pages live inside this fragment; getItem
        // returns the already-built instances rather than creating new ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });


        // highlights the indicator of the selected page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float offset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Both indicators are reset before one is pressed, so exactly one shows pressed
                // for pages 0 and 1, and any other index leaves both unpressed.
                imgA.setImageResource(R.drawable.indicator_nor);
                imgB.setImageResource(R.drawable.indicator_nor);
                switch (i) {
                    case 0:
                        imgA.setImageResource(R.drawable.indicator_press);
                        break;
                    case 1:
                        imgB.setImageResource(R.drawable.indicator_press);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Implemented by the host to learn that the user has entered from the last guide page.
     */
    public interface FinishListener {
        public void onFinish();
    }
}
