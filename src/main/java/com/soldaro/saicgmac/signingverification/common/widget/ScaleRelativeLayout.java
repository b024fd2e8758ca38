/*
 * Makes the layout fill its given width and sets its height to four thirds of that width, ignoring
 * the height the parent offered.
 */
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
        // The width is taken from the spec as is, so this assumes the parent passes a bounded
        // width; an UNSPECIFIED spec of size 0 makes both sides 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightRatio = 4;
        int widthRatio = 3;
        // Integer division runs before the multiply: a width of 1080 gives 360*4 = 1440, and a
        // width of 1000 gives 333*4 = 1332, not 1333.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width / widthRatio * heightRatio, MeasureSpec.EXACTLY));//高：宽=4:3
    }
}
