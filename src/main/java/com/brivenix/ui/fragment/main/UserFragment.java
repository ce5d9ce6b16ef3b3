/*
 * Shows a web page under a shared header. onCreateView reuses the finance layout, adds a
 * WebFragment as a child fragment and ties it to a WebPresenter for the tenant-wallet page of the
 * home module. Header item clicks go to that presenter, and the web fragment is given the same
 * header. The contract's loading methods all forward to the MyProgressDialog found in the layout,
 * so they depend on onCreateView having run.
 */
package com.brivenix.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivenix.R;
import com.brivenix.common.view.MyProgressDialog;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.presenter.WebPresenter;
import com.brivenix.presenter.contract.main.RenterMineContract;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.fragment.web.WebFragment;

/**
 * 租客“我的”：通用头部下的网页（租客钱包）
 */
public class UserFragment extends BaseFragment implements RenterMineContract.View {

    private RenterMineContract.Presenter mPresenter;
    private WebFragment mWebFragment;
    private MyProgressDialog myProgressDialog;

    public UserFragment() {
        // Required empty public constructor
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same views as the finance tab: a header over a web page.
        View view = inflater.inflate(R.layout.fragment_finance, container, false);
        myProgressDialog = (MyProgressDialog) view.findViewById(R.id.loading);
        GeneraHeadView header = (GeneraHeadView) view.findViewById(R.id.finance_header);
        // No argument is given here; the page reaches the web fragment through the WebPresenter
        // built below.
        mWebFragment = WebFragment.newInstance(null);
        // commit() is asynchronous, so the child fragment is attached after onCreateView returns;
        // the presenter and header are wired before that happens.
        getChildFragmentManager().beginTransaction().add(R.id.user_web_fragment_container, mWebFragment).commit();
        // The page is named by the home module id from JwnHybrid and a file name inside that
        // module.
        WebPresenter webPresenter = new WebPresenter(mWebFragment,
                WebPageInfo.create(JwnHybrid.getInstance().getHomeModuleId(), "tenant-wallet.html"), header);
        header.setOnHeaderItemClickedListener(webPresenter);
        mWebFragment.attachHeadView(header);
        header.setStatusBarTintEnabled(true);
        // Takes a color resource id, not a color value.
        header.setStatusBarTintColor(R.color.head_status_bg_color);
        return view;
    }

    @Override
    public void setPresenter(RenterMineContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading(String message, boolean cancelable) {
        myProgressDialog.showLoading(message, cancelable);
    }

    @Override
    public void closeLoading() {
        myProgressDialog.closeLoading();
    }

    @Override
    public boolean isLoadingShowing() {
        return myProgressDialog.isLoadingShowing();
    }

    @Override
    public boolean isLoadingCancelable() {
        return myProgressDialog.isLoadingCancelable();
    }
}
