/*
 * Shows one of two system-message lists in a SystemMessageFragment, chosen by the position extra
 * that start passes in. onCreate reuses or adds the fragment, gives it the position and creates a
 * SystemMessagePresenter for it. It then builds a header titled systemTitle[position], whose
 * right-hand item clears all messages through that presenter.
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
import com.brivenix.features.im.fragment.SystemMessageFragment;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.presenter.SystemMessagePresenter;
import com.brivenix.ui.activity.base.HeaderActivity;

/**
 * 系统消息展示界面类
 */

public class SystemMessageActivity extends HeaderActivity<GeneraHeadView> {

    public static final String SYSTEM_POSITION = "position";
    public static final String SYSTEM_MESSAGE_USER_ID = "system";
    public static final String SYSTEM_RECOM_MESSAGE_USER_ID = "system_recom";
    /**
     * An index into systemTitle. It is 0 unless the launching Intent carries SYSTEM_POSITION.
     */
    private int position = 0;
    /**
     * Titles by position. For example, start(activity, 1) gives systemTitle[1] as the title and
     * passes 1 to the fragment. Only 0 and 1 are valid indexes, so start must be called with one
     * of them, or initHeader throws ArrayIndexOutOfBoundsException.
     */
    private String[] systemTitle = new String[]{"系统消息", "房源推荐"};
    private SystemMessagePresenter systemMessgaePresenter;
    public static void start(Activity activity, int position) {
        Intent intent = new Intent(activity, SystemMessageActivity.class);
        intent.putExtra(SYSTEM_POSITION, position);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the restored fragment is reused, so it gets the position and the new
        // presenter.
        SystemMessageFragment systemMessageFragment = (SystemMessageFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (systemMessageFragment == null) {
            systemMessageFragment = SystemMessageFragment.newInstance();
            ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), systemMessageFragment, R.id.contentFrame);
        }
        // Read before initHeader, which indexes systemTitle with it.
        position = getIntent().getIntExtra(SYSTEM_POSITION, 0);
        systemMessageFragment.setmPosition(position);
        // Kept in a field because the header's right-item handler calls deleteAllMessages on it.
        // It is set before initHeader installs that handler, so it is not null by the time a click
        // arrives.
        systemMessgaePresenter = new SystemMessagePresenter(systemMessageFragment);
        initHeader();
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
                .setTitleTextRaw(systemTitle[position])
                .setRightText("清空")
        );
        getHeaderView().setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String tag, View view, HeaderItemInfo item) {
                if(HeaderUtils.isLeftHeaderItem(tag)){
                    finish();
                }else if (HeaderUtils.isRightHeaderItem(tag)){
                    systemMessgaePresenter.deleteAllMessages();
                }
            }
        });
    }

}
