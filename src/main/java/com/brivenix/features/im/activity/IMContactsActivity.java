/*
 * Shows the contact list in an IMContactFragment, under a header with a back button and a contacts
 * title. No login state is checked here. The fragment is added whenever R.id.contentFrame holds
 * none, and the header is then set up.
 */
package com.brivenix.features.im.activity;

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
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.IMContactFragment;

/**
 * 联系人列表页面
 */

public class IMContactsActivity extends HeaderActivity<GeneraHeadView> {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, IMContactsActivity.class);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the fragment that is already in R.id.contentFrame, as happens after the activity
        // is recreated. This keeps a second copy from being stacked on the restored one.
        IMContactFragment contactFragment = (IMContactFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (contactFragment == null) {
            contactFragment = IMContactFragment.newInstance(1);
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), contactFragment,R.id.contentFrame);
        }
        initHeader();
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        // create forwards to createView, so the header is a GeneraHeadView built with a null
        // second argument.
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


    protected void initHeader() {
        getHeaderView().update(new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("联系人")
        );
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View view, HeaderItemInfo item) {
                // Back is the only header item handled, and clicking it closes this activity.
                if(HeaderUtils.isLeftHeaderItem(tag)){
                    finish();
                }
            }
        });
    }

}
