/*
 * Shows the account-registration screen. onCreate finds the header in register_view_activity,
 * tints its status bar and adds a new RegisterFragment to the content frame. It binds that
 * fragment to a RegisterPresenter over the LoginService singleton, then sets the header title and
 * back icon. Tapping the left header item finishes the activity.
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
import com.brivenix.presenter.RegisterPresenter;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.login.RegisterFragment;

/**
 * 账号注册
 */
public class RegisterActivity extends HeaderActivity<GeneraHeadView> {


    /**
     * Found by id in onCreate; initHeader relies on it being assigned first.
     */
    private GeneraHeadView register_header;
    private RegisterPresenter registerPresenter;

    public static void start(Activity activity, String number) {
        ActivityNavigator.startActivity(activity, new Intent(activity, RegisterActivity.class));
    }

    /**
     * Opens registration from the given activity through ActivityNavigator with an explicit intent
     * carrying no extras or flags.
     */
    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header and fragment setup below assume super.onCreate has already set
        // register_view_activity as the content.
        // The fragments are made anew with their presenters; restored ones would have none.
        super.onCreate(null);
        register_header = (GeneraHeadView) findViewById(R.id.register_header);
        register_header.setStatusBarTintEnabled(true);
        register_header.setStatusBarTintColor(R.color.head_status_bg_color);
        // The fragment comes first because the presenter is constructed with it as its view.
        RegisterFragment registerFragment = RegisterFragment.newInstance();
        ActivityNavigator.addFragmentToActivity(getSupportFragmentManager(), registerFragment, R.id.contentFrame);
        registerPresenter = new RegisterPresenter(registerFragment, LoginService.getInstance());
        // Called last, once register_header is assigned and tinted.
        initHeader();

    }


    /**
     * No factory is supplied; the GeneraHeadView from the layout is configured directly instead.
     */
    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return null;
    }

    protected void initHeader() {
        GeneraHeadModel generaHeadModel = new GeneraHeadModel()
                .setBackIcon(true)
                .setTitleTextRaw("注册");
        register_header.update(generaHeadModel);
        register_header.setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String key, View v, HeaderItemInfo headerInfo) {
                // Only the left header item is handled; it finishes registration, so the user
                // returns to the activity below it.
                if (HeaderUtils.isLeftHeaderItem(key)) {
                    finish();
                }
            }
        });
    }

    /**
     * Shared with FindPasswordActivity; both look up register_header and contentFrame in this
     * layout.
     */
    @Override
    protected int getContentLayoutResId() {
        return R.layout.register_view_activity;
    }


}
