/*
 * Base activity whose toolbar carries a header view that each subclass supplies through a
 * HeadFactory. onCreate sets the layout, enables a translucent status bar on API 19 and later, and
 * may open a pending push page. It then installs the header as the action bar's custom view, or
 * hides the action bar when no header exists. getHeaderView builds the header once and caches it;
 * clearHeadView followed by replaceHeadView rebuilds it and installs the new view.
 */
package com.brivenix.ui.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.common.view.MyProgressDialog;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.utils.IDialog;
import com.brivenix.ui.BaseActivity;
import com.brivenix.ui.activity.WebActivity;

public abstract class HeaderActivity<T extends HeadVVMContract.View> extends BaseActivity {

    private IDialog mProgressDialog;

    private Toolbar mToolbar;

    private T mHeadView;

    /**
     * Read by subclass factories while building the header, so it only has an effect if set before
     * the first getHeaderView call.
     */
    public String titleHeadStyle;//头部style设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentLayoutResId());
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // The static flag is cleared after launching, so only the first HeaderActivity created
        // after a push opens the push address.
        if (BriveNix.isMessagePush) {
            WebActivity.startWeb(HeaderActivity.this, BriveNix.getInstance().pushAddress, "jwn", "");
            BriveNix.isMessagePush = false;
        }

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                T headView = getHeaderView();

                if (headView == null) {
                    actionBar.hide();
                } else {
                    headView.setToolBar(mToolbar);
                    setCustomHeadView(actionBar);
                    // Zero insets let the header span the full toolbar width.
                    mToolbar.setContentInsetsAbsolute(0, 0);
                    // The loading dialog is only looked up on this path, so without a toolbar,
                    // action bar or header getActivityDialog returns null.
                    mProgressDialog = (MyProgressDialog) findViewById(R.id.loading);
                }
            }
        }
    }

    private void setCustomHeadView(ActionBar actionBar) {
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        getHeaderView().setActionBarColor(R.color.head_view_bg_color);
        getHeaderView().setStatusBarTintEnabled(true);
        getHeaderView().setStatusBarTintColor(R.color.head_status_bg_color);

        actionBar.setCustomView((View) getHeaderView(), params);
    }

    /**
     * 重新设置头部视图
     */
    public void replaceHeadView() {
        // After clearHeadView, getHeaderView here builds a fresh header from the factory, and
        // setCustomView replaces the old one.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getHeaderView().setToolBar(mToolbar);
            setCustomHeadView(actionBar);
        }
    }

    protected int getContentLayoutResId() {
        return R.layout.activity_base_header;
    }

    protected abstract HeadFactory<T> getHeadFactory();

    /**
     * Final so that subclasses always go through the cache. On the first call getHeadFactory is
     * invoked twice, once for the null check and once for create.
     */
    public final T getHeaderView() {
        if (mHeadView == null) {
            if (getHeadFactory() == null) {
                return null;
            }
            mHeadView = getHeadFactory().create(this);
        }
        return mHeadView;
    }

    public void clearHeadView() {
        mHeadView = null;
    }

    public final void setHeadBackgroundColor(int color) {
        mToolbar.setBackgroundColor(color);
    }

    public void setTitleHeadStyle(String titleHeadStyle) {
        this.titleHeadStyle = titleHeadStyle;
    }


    public IDialog getActivityDialog() {
        return mProgressDialog;
    }
}
