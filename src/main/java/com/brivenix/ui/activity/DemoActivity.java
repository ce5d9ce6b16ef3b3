/*
 * Screen titled Demo that shows a DemoFragment under a general header with a back icon. onCreate
 * finds the fragment in the content frame, or adds a new one if none is there, then creates a
 * DemoPresenter for it and sets up the header. getHeadFactory supplies the GeneraHeadView, and its
 * left item finishes the activity.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.presenter.DemoPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.DemoFragment;

/**
 * app的demo
 */

public class DemoActivity extends HeaderActivity<GeneraHeadView> {

    public static void start(Activity activity){
        ActivityNavigator.startActivity(activity, new Intent(activity, DemoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DemoFragment demoFragment = (DemoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A fragment restored after recreation is already in the content frame; only on first
        // creation is a new one built and added.
        if (null == demoFragment) {
            demoFragment = DemoFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), demoFragment, R.id.contentFrame);
        }
        // Runs on every onCreate, so a restored fragment gets a fresh presenter as well; the
        // reference is not stored.
        DemoPresenter demoPresenter = new DemoPresenter(demoFragment);

        initHeader();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return new HeadFactory<GeneraHeadView>() {
            @Override
            public GeneraHeadView create(Activity activity) {
                return createHeadView(activity);
            }

            public GeneraHeadView createHeadView(Activity activity) {
                return new GeneraHeadView(activity, null);
            }
        };
    }

    protected void initHeader() {
        getHeaderView().update(new GeneraHeadModel().setBackIcon(true).setTitleTextRaw("Demo"));
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View directView, HeaderItemInfo item) {
                // Clicks on any item but the left one are ignored.
                if (HeaderUtils.isLeftHeaderItem(tag)) {
                    finish();
                }
            }
        });
    }

}
