/*
 * Shows one guide page: an image resource and, only on the page marked last, an enter button that
 * notifies a listener. newInstance stores both values in the fragment arguments and initViews
 * reads them back when the view is built, so they are kept with the arguments rather than only in
 * fields.
 */
package com.soldaro.saicgmac.signingverification.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaro.saicgmac.signingverification.R;
import com.soldaro.saicgmac.signingverification.app.base.BaseFragment;

public class GuideFragment extends BaseFragment {
    private int resId;
    private boolean isLast;
    /**
     * Held only in this field, not in the arguments, so it stays null until setEnterListener is
     * called; a click before then does nothing.
     */
    private OnEnterListener enterListener;

    public static GuideFragment newInstance(int resId, boolean isLast) {
        Bundle bundle = new Bundle();
        bundle.putInt("res_id", resId);
        bundle.putBoolean("is_last", isLast);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    public void setEnterListener(OnEnterListener listener) {
        this.enterListener = listener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        resId = getArguments().getInt("res_id");
        isLast = getArguments().getBoolean("is_last");

        ImageView imageView = (ImageView) findViewById(R.id.img_content);
        imageView.setImageResource(resId);

        TextView enterButton = (TextView) findViewById(R.id.bt_enter);
        // GONE rather than INVISIBLE, so pages that are not last reserve no space for the button.
        enterButton.setVisibility(isLast ? View.VISIBLE : View.GONE);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterListener != null) {
                    enterListener.onEnter();
                }
            }
        });
    }

    public interface OnEnterListener {
        void onEnter();
    }
}
