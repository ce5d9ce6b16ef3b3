/*
 * Search screen that shows a SearchFragment under a search header titled 搜索房源 with the hint 搜索.
 * onCreate adds the fragment only on first creation, then updates the header; getHeadFactory
 * supplies the SearchHeadView. No click listener is set on the header here.
 */
package com.brivenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.common.view.head.SearchHeadModel;
import com.brivenix.common.view.head.SearchHeadView;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.SearchFragment;

/**
 * 搜索
 */

public class SearchActivity extends HeaderActivity<SearchHeadView> {

    public static void start(Activity activity){
        ActivityNavigator.startActivity(activity, new Intent(activity, SearchActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the restored fragment stays; none is added over it.
        if (savedInstanceState == null) {
            // No presenter is created for this fragment here; it is only added to the content
            // frame.
            SearchFragment searchFragment = SearchFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), searchFragment, R.id.contentFrame);
        }
        initHeader();
    }


    @Override
    protected HeadFactory<SearchHeadView> getHeadFactory() {
        return new HeadFactory<SearchHeadView>() {
            @Override
            public SearchHeadView create(Activity activity) {
                return createHeadView(activity);
            }

            public SearchHeadView createHeadView(Activity activity) {
                return new SearchHeadView(activity, null);
            }
        };
    }

    /**
     * The model is applied on every onCreate, including after recreation.
     */
    private void initHeader() {
        getHeaderView().update(new SearchHeadModel().setTitleText("搜索房源").setSearchHint("搜索"));
    }
}
