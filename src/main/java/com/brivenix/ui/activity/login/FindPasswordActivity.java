/*
 * Shows the password-recovery screen. onCreate places a new FindPasswordFragment in the layout's
 * content frame and binds it to a FindPasswordPresenter over the LoginService singleton.
 * initHeader then gives the header view its title and back icon, and a tap on the left header item
 * closes the screen.
 */
package com.brivenix.ui.activity.login;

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
import com.brivenix.presenter.FindPasswordPresenter;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.login.FindPasswordFragment;

/**
 * 找回密码
 */
public class FindPasswordActivity extends HeaderActivity<GeneraHeadView> {


    /**
     * Header view found by id in initView; initHeader reads it, so it must be assigned first.
     */
    private GeneraHeadView register_header;
    private FindPasswordPresenter findPasswordPresenter;


    /**
     * Opens this screen from the given activity through ActivityNavigator, using a plain explicit
     * intent with no extras or flags.
     */
    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, FindPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before findViewById in initView, which assumes the content layout
        // from getContentLayoutResId is already set.
        // The fragments are made anew with their presenters; restored ones would have none.
        super.onCreate(null);
        initView();
        // The fragment is created before the presenter because the presenter is constructed with
        // it as its view.
        FindPasswordFragment findPasswordFragment = FindPasswordFragment.newInstance();
        ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), findPasswordFragment, R.id.contentFrame);
        findPasswordPresenter = new FindPasswordPresenter(findPasswordFragment, LoginService.getInstance());
        // Runs after initView, since initHeader updates register_header, which is still null
        // before that call.
        initHeader();

    }

    private void initView() {
        register_header = (GeneraHeadView) findViewById(R.id.register_header);
        register_header.setStatusBarTintEnabled(true);
        register_header.setStatusBarTintColor(R.color.head_status_bg_color);
    }


    /**
     * Returns no factory; the header used is the GeneraHeadView from the layout, configured in
     * initView and initHeader.
     */
    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return null;
    }

    protected void initHeader() {
        GeneraHeadModel generaHeadModel = new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("找回密码");
        register_header.update(generaHeadModel);
        register_header.setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String key, View v, HeaderItemInfo headerInfo) {
                // Only a left-side header item closes the screen; taps with any other key do
                // nothing.
                if (HeaderUtils.isLeftHeaderItem(key)) {
                    finish();
                }
            }
        });
    }

    /**
     * Same layout as RegisterActivity; it supplies both register_header and contentFrame.
     */
    @Override
    protected int getContentLayoutResId() {
        return R.layout.register_view_activity;
    }


}
