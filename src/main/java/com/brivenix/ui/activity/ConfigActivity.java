/*
 * Screen titled APP配置信息 that shows a ConfigFragment under a general header with a back icon.
 * onCreate reuses the fragment already in the content frame or adds a new one, then creates a
 * ConfigPresenter for it and sets up the header. getHeadFactory supplies the header view, and a
 * click on its left item finishes the activity.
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
import com.brivenix.presenter.ConfigPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.ConfigFragment;

/**
 * app配置信息
 */

public class ConfigActivity extends HeaderActivity<GeneraHeadView> {

    public static void start(Activity activity){
        ActivityNavigator.startActivity(activity, new Intent(activity, ConfigActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigFragment configFragment = (ConfigFragment)getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // After recreation the fragment manager has restored the fragment, so no second copy is
        // added; a new one is made only on first creation.
        if (null == configFragment) {
            configFragment = ConfigFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), configFragment, R.id.contentFrame);
        }
        // Built for a reused fragment too, so a restored fragment also gets a presenter; no field
        // keeps it.
        ConfigPresenter presenter = new ConfigPresenter(configFragment);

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
        getHeaderView().update(new GeneraHeadModel().setBackIcon(true).setTitleTextRaw("APP配置信息"));
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View directView, HeaderItemInfo item) {
                // Only the left header item closes the screen; other items do nothing.
                if (HeaderUtils.isLeftHeaderItem(tag)) {
                    finish();
                }
            }
        });
    }

}
