package com.soldaro.saicgmac.signingverification.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScaleRelativeLayout extends RelativeLayout {
    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the original specs. Only this layout's own size is replaced
        // afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int weight = 4;
        int height = 3;
        // Integer division runs first, so a width of 1000 gives 1000 / 3 * 4 = 333 * 4 = 1332, not
        // 1333.
        setMeasuredDimension(width, width / height * weight);//高：宽=4:3
    }
}
