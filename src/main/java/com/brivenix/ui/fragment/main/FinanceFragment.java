/*
 * Hosts a web page in the finance tab. onCreateView adds a child WebFragment, builds a
 * WebPresenter over it with the optional page info from the arguments and the header, and sends
 * the header's item clicks to that presenter. The fragment is on EventBus from onCreate to
 * onDestroy. After a ToggleState sequence that goes from enabled to disabled at level 2, it
 * reloads the web view with a landlord or tenant wallet page chosen from the saved app state. The
 * loading methods delegate to the progress view from the layout, so they need onCreateView to have
 * run.
 */
package com.brivenix.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivenix.R;
import com.brivenix.common.view.MyProgressDialog;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.event.ToggleState;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.model.sp.AppStateSp;
import com.brivenix.presenter.WebPresenter;
import com.brivenix.presenter.contract.main.FinanceContract;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.fragment.web.WebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinanceFragment extends BaseFragment implements FinanceContract.View {

    /**
     * Bundle key under which newInstance stores the page info and onCreate reads it back.
     */
    public static final String ARG_PARAM_PAGE_INFO = "web_page_info";
    private GeneraHeadView mFinanceGeneraHeader;
    private FinanceContract.Presenter mFinancePresenter;
    private WebFragment mWebFragment;
    private WebPageInfo mWebPageInfo;
    private WebPresenter mWebPresenter;
    private MyProgressDialog myProgressDialog;
    /**
     * Latches when any enabled ToggleState arrives; onSelectAppRole clears it again after it
     * reloads the page.
     */
    private boolean isSelectRole;
    public FinanceFragment() {
        // Required empty public constructor
    }

    public static FinanceFragment newInstance(WebPageInfo webPageInfo) {
        FinanceFragment fragment = new FinanceFragment();
        // With null page info no arguments are set, so onCreate leaves mWebPageInfo null.
        if (webPageInfo != null) {
            Bundle args = new Bundle();
            args.putParcelable(ARG_PARAM_PAGE_INFO, webPageInfo);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, matching the unregister there, so events can
        // arrive outside the view's lifetime.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mWebPageInfo = getArguments().getParcelable(ARG_PARAM_PAGE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance, container, false);
        myProgressDialog = (MyProgressDialog) view.findViewById(R.id.loading);
        mFinanceGeneraHeader = (GeneraHeadView) view.findViewById(R.id.finance_header);
        // The child is created without page info; mWebPageInfo is handed to the WebPresenter
        // instead.
        mWebFragment = WebFragment.newInstance(null);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.user_web_fragment_container, mWebFragment);
        // commit schedules the transaction rather than running it at once, so the child may not be
        // attached yet while the presenter and header are wired below.
        transaction.commit();
        mFinanceGeneraHeader = (GeneraHeadView) view.findViewById(R.id.finance_header);
        mWebPresenter = new WebPresenter(mWebFragment, mWebPageInfo, mFinanceGeneraHeader);
        mFinanceGeneraHeader.setOnHeaderItemClickedListener(mWebPresenter);
        mWebFragment.attachHeadView(mFinanceGeneraHeader);
        mFinanceGeneraHeader.setStatusBarTintEnabled(true);
        mFinanceGeneraHeader.setStatusBarTintColor(R.color.head_status_bg_color);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Takes the header back from the child web fragment when this fragment leaves its
        // activity.
        mWebFragment.attachHeadView(null);
    }

    @Override
    public void setPresenter(FinanceContract.Presenter presenter) {
        mFinancePresenter = presenter;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAppRole(ToggleState toggleState) {
        // Example: an enabled event sets the latch, and a later disabled event with level 2 then
        // reloads the page; a disabled level-2 event with no enabled event before it does nothing.
        if (toggleState.isEnabled()) {
            isSelectRole = true;
        }
        if (isSelectRole && !toggleState.isEnabled() && toggleState.getLevel() == 2) {
            // Any stored value other than "landlord", including the empty default, selects the
            // tenant wallet page.
            String state_of_app = AppStateSp.getInstance().getValue("use_state_of_jwn_app", "");

            // Stops any load in progress before the wallet page is requested.
            mWebFragment.getWebView().stopLoading();
            if ("landlord".equals(state_of_app)) {
                String url = UrlUtils.computePath(JwnHybrid.getInstance().getHomeModuleId(), "landlord-wallet.html");
                mWebFragment.getWebView().loadUrl(url);

            } else {
                String url = UrlUtils.computePath(JwnHybrid.getInstance().getHomeModuleId(), "tenant-wallet.html");
                mWebFragment.getWebView().loadUrl(url);
            }
            // Clearing the latch means each further reload needs a fresh enabled event first.
            isSelectRole = false;
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public WebFragment getWebFragment() {
        return mWebFragment;
    }
}
