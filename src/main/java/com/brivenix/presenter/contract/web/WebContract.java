/*
 * Pairs a web page view and its presenter. The view joins the IHeader and IWebPage roles with a
 * forced-update dialog, loadNoWifi and backHome. The presenter handles header item clicks and
 * activity results and exposes the page's WebPageInfo. It also takes resume, back-press and stop
 * calls, plus a forced resource update that needs an Activity.
 */
package com.brivenix.presenter.contract.web;

import android.app.Activity;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.IHeader;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.framework.hybrid.utils.IActResultHandler;
import com.brivenix.framework.hybrid.webview.IWebPage;
import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface WebContract {

    interface View extends IHeader, IWebPage, BaseView<Presenter> {

        /**
         * Show dialog to force updating resources.
         */
        void showForceUpdateDialog();

        void loadNoWifi();

        void backHome();

        @Override
        boolean isActive();
    }

    interface Presenter extends HeadVVMContract.OnHeaderItemClickedListener
            , IActResultHandler
            , BasePresenter {

        WebPageInfo getWebPageInfo();

        void onResume();

        void onBackPressed();

        void onStop();

        void forceUpdateResource(Activity activity);

    }
}
