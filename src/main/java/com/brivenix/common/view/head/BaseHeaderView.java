/*
 * Base for header views: a vertical LinearLayout whose status-bar spacer is created lazily at
 * index 0 the first time a tint method needs it, above the title bar the subclass adds.
 */
package com.brivenix.common.view.head;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivenix.R;
import com.brivenix.features.picker.util.DisplayUtils;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;

/**
 * Description: 头部 View 的基类，竖直排列：状态栏占位（可选），其下为子类填充的标题栏
 */

public abstract class BaseHeaderView<M extends HeadVVMContract.ViewModel> extends LinearLayout
        implements HeadVVMContract.View<M> {

    /**
     * The constructors here leave it null; getHeaderStyle() reports whatever a subclass assigns.
     */
    protected String headStyle;

    private View statusBarView;

    public BaseHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public String getHeaderStyle() {
        return headStyle;
    }

    /**
     * The window draws under a translucent status bar, so the header keeps its height free on top.
     */
    @Override
    public void setStatusBarTintEnabled(boolean enabled) {
        getStatusBarView().setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setStatusBarTintColor(int colorId) {
        getStatusBarView().setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    /**
     * Colours the activity's toolbar when there is one, otherwise this header.
     */
    @Override
    public void setActionBarColor(int colorId) {
        // Looks up R.id.toolbar only when the context is an Activity; any other context, or an
        // activity without that view, colours this header instead.
        View toolbar = getContext() instanceof Activity ? ((Activity) getContext()).findViewById(R.id.toolbar) : null;
        (toolbar != null ? toolbar : this).setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    @Override
    public void redDotState(int state) {

    }

    private View getStatusBarView() {
        if (statusBarView == null) {
            statusBarView = new View(getContext());
            // Starts hidden so that colouring the spacer alone doesn't show it; only
            // setStatusBarTintEnabled(true) makes it take up space.
            statusBarView.setVisibility(GONE);
            // Index 0 puts the spacer above children already added, at the status bar height given
            // by DisplayUtils.
            addView(statusBarView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    DisplayUtils.getStatusBarHeight(getContext())));
        }
        return statusBarView;
    }
}
