/*
 * Shows a web page in an activity that hosts one WebFragment in contentFrame, driven by a
 * WebPresenter that also receives the header view. Each startWeb overload computes a path from mid
 * and relativeUrl and asks WebClickGuard whether that page may open. If allowed, it packs a
 * WebPageInfo carrying the title into the "web_page_info" extra and a header style into
 * EXTRA_HEADER_STYLE, and onCreate reads these back. The header is built lazily through
 * getHeadFactory, which picks the header view class from the resolved style. The back key closes a
 * cancelable loading dialog or hands off to the presenter, then dismisses any search drop-down.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator;
import com.brivenix.common.utils.WebClickGuard;
import com.brivenix.common.view.head.BaseHeaderView;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.common.view.head.HeaderInfoCache;
import com.brivenix.common.view.head.HomeSearchHeadView;
import com.brivenix.common.view.head.SearchHeadView;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.PageJumpInfo;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.utils.IDialog;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.presenter.WebPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.web.WebFragment;
import com.orhanobut.logger.Logger;

/**
 * 创建了WebFragment
 */
public class WebActivity extends HeaderActivity<HeadVVMContract.View> {

    /**
     * Created in onCreate; onKeyUp checks it for null because key events can be handled without
     * it.
     */
    private WebPresenter mWebPresenter;
    /**
     * Resolved each time the factory builds a header, from titleHeadStyle or else the intent
     * extra.
     */
    private String mHeaderStyle;

    public final static String EXTRA_HEADER_STYLE = "EXTRA_HEADER_STYLE";

    /**
     * 启动网页
     *
     * @param activity
     * @param pageJumpInfo
     */
    public static void startWeb(Activity activity, PageJumpInfo pageJumpInfo) {
        // The title is concatenated with "" to get a String, so a null title becomes the text
        // "null".
        startWeb(activity, pageJumpInfo.getRelativeUrl(), pageJumpInfo.getMid(), pageJumpInfo.getTitle() + "");

    }


    /**
     * 启动网页
     *
     * @param activity
     * @param relativeUrl
     * @param mid
     */
    public static void startWeb(Activity activity, String relativeUrl, String mid) {
        startWeb(activity, relativeUrl, mid, "");
    }

    public static void startWeb(Activity activity, String relativeUrl, String mid, String title) {
        // When the guard refuses the path, the method returns without starting anything and gives
        // the caller no signal.
        if (!WebClickGuard.shouldOpenPage(UrlUtils.computePath(mid, relativeUrl))) {
            return;
        }

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_page_info", WebPageInfo.create(mid, relativeUrl, new GeneraHeadModel().setTitleTextRaw(title)));
        // The header style is looked up in HeaderInfoCache under the same computed path that was
        // checked above.
        intent.putExtra(EXTRA_HEADER_STYLE, HeaderInfoCache.getInstance().getStyle(UrlUtils.computePath(mid, relativeUrl)));
        AppNavigator.ActivityNavigator.startActivity(activity, intent);
    }

    public static void startWeb(Fragment fragment, String relativeUrl, String mid, String title) {
        if (!WebClickGuard.shouldOpenPage(UrlUtils.computePath(mid, relativeUrl))) {
            return;
        }
        // Unlike the Activity overloads, this one starts through the fragment and applies the
        // slide animation itself instead of going through AppNavigator.
        Intent intent = new Intent(fragment.getActivity(), WebActivity.class);
        intent.putExtra("web_page_info", WebPageInfo.create(mid, relativeUrl, new GeneraHeadModel().setTitleTextRaw(title)));
        intent.putExtra(EXTRA_HEADER_STYLE, HeaderInfoCache.getInstance().getStyle(UrlUtils.computePath(mid, relativeUrl)));
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.new_push_left_in, R.anim.old_push_left_out);
    }

    /**
     * 启动网页，使用指定的头部样式
     *
     * @param activity
     * @param relativeUrl
     * @param mid
     * @param title
     * @param headerStyle
     */
    public static void startWeb(Activity activity, String relativeUrl, String mid, String title, String headerStyle) {
        if (!WebClickGuard.shouldOpenPage(UrlUtils.computePath(mid, relativeUrl))) {
            return;
        }
        // Cached header info is removed under relativeUrl, not the computed path, before the
        // explicit headerStyle is passed on.
        HeaderInfoCache.getInstance().removeHeaderInfo(relativeUrl);

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_page_info", WebPageInfo.create(mid, relativeUrl, new GeneraHeadModel().setTitleTextRaw(title)));
        intent.putExtra(EXTRA_HEADER_STYLE, headerStyle);
        AppNavigator.ActivityNavigator.startActivity(activity, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one.
        WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (webFragment == null) {
            // No argument is passed to the fragment; it gets the page info through the presenter
            // built below.
            webFragment = WebFragment.newInstance(null);
            AppNavigator.ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), webFragment, R.id.contentFrame);
        }

        WebPageInfo webPageInfo = getIntent().getParcelableExtra("web_page_info");
        // super.onCreate has already built the header through getHeaderView, so this call returns
        // that cached instance.
        mWebPresenter = new WebPresenter(webFragment, webPageInfo, getHeaderView());
        setHeaderListeners(mWebPresenter, mWebPresenter);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key always reports handled, so super.onKeyUp never sees it.
        boolean handled = true;
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            IDialog dialog = getActivityDialog();
            if (dialog.isLoadingShowing()) {
                if (dialog.isLoadingCancelable()) {
                    dialog.closeLoading();
                } else {
                    Logger.d("点击了WebActivity的返回键，loading 无法取消");
                }
            } else if (mWebPresenter != null) {
                mWebPresenter.onBackPressed();
            }

            //关闭下拉框
            HeadVVMContract.View view = getHeaderView();
            // The drop-down is dismissed whichever branch above ran, even when only the loading
            // dialog was closed.
            if (view != null && view instanceof SearchHeadView) {
                SearchHeadView searchHeadView = (SearchHeadView) view;
                searchHeadView.dismissDropDown();
            }

        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected HeadFactory<HeadVVMContract.View> getHeadFactory() {
        return new HeadFactory<HeadVVMContract.View>() {
            @Override
            public HeadVVMContract.View create(Activity activity) {
                Intent intent = WebActivity.this.getIntent();
                BaseHeaderView headView;
                // Without an intent there is no style to read, so a general header with an empty
                // style is used.
                if (intent == null) {
                    headView = new GeneraHeadView(activity, "", null);
                } else {

                    // A style set through setTitleHeadStyle takes priority over the intent extra;
                    // it only counts if set before the header is first built.
                    if (!TextUtils.isEmpty(titleHeadStyle)) {
                        mHeaderStyle = WebActivity.this.titleHeadStyle;
                    } else {
                        //否则使用intent中指定的头部样式
                        mHeaderStyle = intent.getStringExtra(EXTRA_HEADER_STYLE);
                    }

                    // Any style not matched here, including null, falls through to GeneraHeadView,
                    // which receives that same style string.
                    if ("style_genera".equals(mHeaderStyle)) {
                        headView = new GeneraHeadView(activity, mHeaderStyle, null);
                    } else if ("style_home".equals(mHeaderStyle)) {
                        headView = new HomeSearchHeadView(activity, mHeaderStyle, null);
                    } else if ("style_search".equals(mHeaderStyle)) {
                        headView = new SearchHeadView(activity, mHeaderStyle, null);
                    } else {
                        headView = new GeneraHeadView(activity, mHeaderStyle, null);
                    }
                }
                return headView;
            }
        };
    }

    /**
     * Every header gets the item-click listener, but only a SearchHeadView also gets the editor
     * search listener.
     */
    private void setHeaderListeners(HeadVVMContract.OnHeaderItemClickedListener headerListener, SearchHeadView.OnEditorSearchActionListener searchHeadListener) {
        HeadVVMContract.View headView = getHeaderView();
        headView.setOnHeaderItemClickedListener(headerListener);
        if (headView instanceof SearchHeadView) {
            SearchHeadView searchHeadView = (SearchHeadView) headView;
            searchHeadView.setOnEditorSearchActionListener(searchHeadListener);
        }
    }

    /**
     * Hands the header view that replaced the first one to the presenter and re-attaches its
     * listeners.
     */
    public void setHeaderListeners() {
        // mWebPresenter is assigned in onCreate, so calling this earlier fails on a null
        // presenter.
        mWebPresenter.setHeadView(getHeaderView());
        setHeaderListeners(mWebPresenter, mWebPresenter);
    }
}
