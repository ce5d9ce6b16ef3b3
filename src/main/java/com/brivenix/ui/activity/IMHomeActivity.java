/*
 * Chat demo screen titled 聊天Demo that shows an IMDemoFragment under a general header with a back
 * icon. onCreate reuses or adds the fragment in the content frame, then creates an IMPresenter
 * from the fragment and this activity and sets up the header. getHeadFactory supplies the
 * GeneraHeadView, and a click on its left item finishes the activity.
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
import com.brivenix.presenter.IMPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.IMDemoFragment;

/**
 * app的demo
 */

public class IMHomeActivity extends HeaderActivity<GeneraHeadView> {

    public static void start(Activity activity){
        ActivityNavigator.startActivity(activity, new Intent(activity, IMHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IMDemoFragment demoFragment = (IMDemoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Null only when nothing sits in the content frame yet, e.g. on first creation; after
        // recreation the restored fragment is kept.
        if (null == demoFragment) {
            demoFragment = IMDemoFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), demoFragment, R.id.contentFrame);
        }
        // Gets the activity as well as the fragment. No reference is kept here; it is made anew on
        // every onCreate, restored fragment or not.
        new IMPresenter(demoFragment,this);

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
        getHeaderView().update(new GeneraHeadModel().setBackIcon(true).setTitleTextRaw("聊天Demo"));
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View directView, HeaderItemInfo item) {
                // Only the left item, the back icon, finishes the screen.
                if (HeaderUtils.isLeftHeaderItem(tag)) {
                    finish();
                }
            }
        });
    }

}
