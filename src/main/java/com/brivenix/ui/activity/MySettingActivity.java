/*
 * Settings screen titled 我的设置 that shows a MySettingFragment under a general header with a back
 * icon. onCreate reuses or adds the fragment and sets up the header. It then wires a
 * MySettingPresenter to the fragment with the use-case handler from Injection, plus a get task and
 * a save task that share one SettingRepository over the local setting source. getHeadFactory
 * supplies the header view, and its left item finishes the activity.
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
import com.brivenix.model.Injection;
import com.brivenix.model.SettingRepository;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.model.usercase.GetSettingsTask;
import com.brivenix.model.usercase.SaveSettingTask;
import com.brivenix.presenter.MySettingPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.MySettingFragment;

/**
 * 设置
 */

public class MySettingActivity  extends HeaderActivity<GeneraHeadView> {

    /**
     * Plain launch with no extras; the data entry below passes into it.
     */
    public static void start(Activity activity) {
        Intent mySettingIntent = new Intent(activity, MySettingActivity.class);
        ActivityNavigator.startActivity(activity, mySettingIntent);
    }

    /**
     * Entry of the "mySetting" route (ActivityRouter) when the page passes data; the data is
     * not used.
     */
    public static void start(Activity activity, String data) {
        start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after recreation is reused, so it gets the presenter below.
        MySettingFragment settingFragment = (MySettingFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (settingFragment == null) {
            settingFragment = MySettingFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), settingFragment, R.id.contentFrame);
        }

        initHeader();

        // Both tasks below are built on this one repository, backed by the local setting data
        // source for this context.
        SettingRepository settingRepository = SettingRepository.getInstance(SettingLocalDataSource.getInstance(this));
        GetSettingsTask getSettingsTask = new GetSettingsTask(settingRepository);
        SaveSettingTask saveSettingTask = new SaveSettingTask(settingRepository);

        // Like the fragment lookup above, this runs on every onCreate, so a recreated activity
        // builds a fresh presenter for the restored fragment.
        MySettingPresenter presenter = new MySettingPresenter(settingFragment, Injection.provideUseCaseHandler(),
                getSettingsTask, saveSettingTask);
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

    /**
     * Sets the title and back icon, then makes the left header item finish the screen; other items
     * are ignored.
     */
    private void initHeader() {

        getHeaderView().update(new GeneraHeadModel().setTitleTextRaw("我的设置").setBackIcon(true));
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View directView, HeaderItemInfo item) {
                if (HeaderUtils.isLeftHeaderItem(tag)) {
                    finish();
                }
            }
        });
    }
}
