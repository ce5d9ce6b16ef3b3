/*
 * Hosts the home tab's web page. onCreateView adds a child WebFragment and picks a header by user
 * role. It adds that header to the head container and hands it, with the optional page info from
 * the arguments, to a WebPresenter that also receives the header's item clicks. Vendors get a
 * general header filled from a JSON description parsed with Gson; other roles get a HomeHeadView,
 * whose city selection is refreshed on each onResume. The loading methods delegate to the progress
 * view from the layout and need onCreateView to have run.
 */
package com.brivenix.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.brivenix.R;
import com.brivenix.common.view.MyProgressDialog;
import com.brivenix.common.view.head.BaseHeaderView;
import com.brivenix.common.view.head.GeneraHomeHeadView;
import com.brivenix.common.view.head.HomeHeadView;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.presenter.WebPresenter;
import com.brivenix.presenter.contract.main.HomeContract;
import com.brivenix.services.UserRole;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.fragment.web.WebFragment;

public class HomeFragment extends BaseFragment implements HomeContract.View {

    /**
     * Bundle key shared by newInstance and onCreate for the page info.
     */
    public static final String ARG_PARAM_PAGE_INFO = "web_page_info";

    private static final String TAG = "HomeFragment";
    private LinearLayout linearLayout_head;
    private BaseHeaderView mHomeHeadView;
    private HomeContract.Presenter mHomePresenter;
    private WebFragment mWebFragment;
    private WebPageInfo mWebPageInfo;
    private WebPresenter mWebPresenter;
    private MyProgressDialog myProgressDialog;


    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(WebPageInfo webPageInfo) {
        HomeFragment fragment = new HomeFragment();
        // Null page info leaves the arguments unset, so mWebPageInfo stays null.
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
        if (getArguments() != null) {
            mWebPageInfo = getArguments().getParcelable(ARG_PARAM_PAGE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout params that would come from a parent are not applied
        // to the root; the fragment manager attaches the returned view itself.
        View convertView = inflater.inflate(R.layout.fragment_home, null);
        myProgressDialog = (MyProgressDialog) convertView.findViewById(R.id.loading);
        // The child starts with no page info; mWebPageInfo goes to the WebPresenter instead.
        mWebFragment = WebFragment.newInstance(null);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.home_web_fragment_container, mWebFragment);
        transaction.commit();
        linearLayout_head = (LinearLayout) convertView.findViewById(R.id.linearLayout_head);
        // The header must exist before the presenter is built, since the presenter, the click
        // wiring and the web fragment all take this same instance.
        mHomeHeadView = roleCreationHead();
        linearLayout_head.addView(mHomeHeadView);
        mWebPresenter = new WebPresenter(mWebFragment, mWebPageInfo, mHomeHeadView);
        mHomeHeadView.setOnHeaderItemClickedListener(mWebPresenter);
        mWebFragment.attachHeadView(mHomeHeadView);
        mHomeHeadView.setStatusBarTintEnabled(true);
        mHomeHeadView.setStatusBarTintColor(R.color.head_status_bg_color);
        return convertView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Takes the header back from the child web fragment when this fragment leaves its
        // activity.
        mWebFragment.attachHeadView(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mHomePresenter = presenter;
    }

    @Override
    public void onResume() {
        // Only the non-vendor header has a city selection to refresh; a GeneraHomeHeadView skips
        // this step.
        if (mHomeHeadView instanceof HomeHeadView) {
            ((HomeHeadView) mHomeHeadView).setSelectCity();
        }
        super.onResume();
    }

    public WebFragment getWebFragment() {
        return mWebFragment;
    }

    /**
     * 根据角色返回 不同的头部
     *
     */
    private BaseHeaderView roleCreationHead() {
        // The role is read each time a view is created, so a role change shows on the next
        // onCreateView; any type other than "vendor", null included, gets a HomeHeadView.
        if ("vendor".equals(UserRole.getInstance().getUserType())) {
            // Describes one left item with empty text, a centered title and a right item using the
            // top_icon_qiehuan icon; its keys must match the fields Gson maps into HeaderInfo.
            String headInfo = "{\n" +
                    "    \"header_style\": \"style_genera\",\n" +
                    "    \"header_left_style\": [\n" +
                    "        {\n" +
                    "            \"view_id\": \"left_1\",\n" +
                    "            \"text\": \"\"\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"header_center_style\": [\n" +
                    "        {\n" +
                    "            \"view_id\": \"center_1\",\n" +
                    "            \"text\": \"商家首页\"\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"header_right_style\": [\n" +
                    "        {\n" +
                    "            \"view_id\": \"right_2\",\n" +
                    "            \"icon\": \"top_icon_qiehuan\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
            Gson gson = new Gson();
            HeaderInfo headerInfo = gson.fromJson(headInfo, HeaderInfo.class);
            mHomeHeadView = new GeneraHomeHeadView(getActivity());
            // The header's own model turns the parsed HeaderInfo into a view model, which update
            // then applies to the view.
            HeadVVMContract.ViewModel viewModel = mHomeHeadView.getModel().fillHeaderInfo(headerInfo);
            mHomeHeadView.update(viewModel);
        } else {
            mHomeHeadView = new HomeHeadView(getActivity());
        }
        // The method also stores the header in mHomeHeadView as a side effect, so the caller's
        // assignment writes the same instance again.
        return mHomeHeadView;
    }
}
