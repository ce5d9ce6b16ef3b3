/*
 * RelativeLayout that consumes every touch reaching its own onTouchEvent, so taps on empty parts
 * of this layer do not pass to views behind it.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MongoliaLayerRelativeLayout extends RelativeLayout {
    public MongoliaLayerRelativeLayout(Context context) {
        super(context);
    }

    public MongoliaLayerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MongoliaLayerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true claims the gesture; children that handle a touch still get it first.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
