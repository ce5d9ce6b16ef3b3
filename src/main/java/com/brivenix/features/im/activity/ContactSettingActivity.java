/*
 * Shows the chat settings for one contact. getContactSettingActivityIntent puts an app key and a
 * user id into an Intent. onCreate reads them back and connects a ContactSettingFragment in
 * R.id.contentFrame to a new ContactSettingPresenter. initHeader then sets up a header with only a
 * back button. When LoginSampleHelper.getInstance() is null, onCreate does nothing after the base
 * class call, and the header is not set up either.
 */
package com.brivenix.features.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.fragment.ContactSettingFragment;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.presenter.ContactSettingPresenter;
import com.brivenix.ui.activity.base.HeaderActivity;

/**
 * 聊天设置页面
 */

public class ContactSettingActivity extends HeaderActivity<GeneraHeadView> {

    /**
     * The extra keys "appKey" and "userId" must match the keys that onCreate reads. If they
     * differ, null values reach the presenter.
     */
    public static Intent getContactSettingActivityIntent(Context context, String appKey, String userId) {
        Intent intent = new Intent(context, ContactSettingActivity.class);
        intent.putExtra("appKey", appKey);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LoginSampleHelper.getInstance() != null) {
            Intent intent = getIntent();
            if (intent != null) {
                // getStringExtra returns null when an extra is missing, for example when the
                // activity is started with a plain Intent. Those nulls go to the presenter
                // unchanged.
                String appKey = intent.getStringExtra("appKey");
                String userId = intent.getStringExtra("userId");
                // After recreation the restored fragment is reused, so it gets the new presenter.
                ContactSettingFragment contactSettingFragment = (ContactSettingFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
                if (contactSettingFragment == null) {
                    contactSettingFragment = ContactSettingFragment.newInstance();
                    ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), contactSettingFragment, R.id.contentFrame);
                }
                // A new presenter is built on every onCreate, including after recreation. This
                // activity keeps no reference to it.
                new ContactSettingPresenter(contactSettingFragment,this, appKey, userId);
            }
            initHeader();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        // The factory is a raw HeadFactory, so create is declared with the interface type
        // HeadVVMContract.View. It forwards to createView, which builds a GeneraHeadView with a
        // null second constructor argument.
        return new HeadFactory() {

            @Override
            public HeadVVMContract.View create(Activity context) {
                return createView(context);
            }

            public GeneraHeadView createView(Activity context) {
                return new GeneraHeadView(context,null);
            }
        };
    }


    private void initHeader() {
        getHeaderView().update(new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("聊天设置")
        );
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View view, HeaderItemInfo item) {
                // Only the left (back) item is handled. A click on any other header item does
                // nothing.
                if(HeaderUtils.isLeftHeaderItem(tag)){
                    finish();
                }
            }
        });
    }

}
