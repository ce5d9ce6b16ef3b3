/*
 * Screen titled 关于 that hosts a UserFragment under a general header with a back icon. onCreate
 * builds a new fragment, adds it to the content frame and creates a RenterMinePresenter for it.
 * getHeadFactory supplies the header view, and initHeader sets its model and makes the left item
 * finish the activity.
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
import com.brivenix.presenter.RenterMinePresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.main.UserFragment;

/**
 * 关于
 */

public class AboutActivity extends HeaderActivity<GeneraHeadView> {

    public static void start(Activity activity){
        ActivityNavigator.startActivity(activity, new Intent(activity, AboutActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment is made anew with its presenter; a restored one would have none.
        super.onCreate(null);
        UserFragment userFragment = UserFragment.newInstance();
        ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), userFragment, R.id.contentFrame);
        // The presenter is held in no field here; it is given only the fragment.
        RenterMinePresenter presenter = new RenterMinePresenter(userFragment);

        initHeader();
    }


    /**
     * Supplies the header view for HeaderActivity: a GeneraHeadView built with null attributes.
     */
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
        getHeaderView().update(new GeneraHeadModel().setBackIcon(true).setTitleTextRaw("关于"));
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View directView, HeaderItemInfo item) {
                // Only the left header item, the back icon, closes the screen; clicks on other
                // items are ignored.
                if (HeaderUtils.isLeftHeaderItem(tag)) {
                    finish();
                }
            }
        });
    }
}
