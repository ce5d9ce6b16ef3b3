/*
 * Shows the login screen as two tabs in a view pager, password login and SMS verification-code
 * login, each fragment paired with its own presenter over the LoginService singleton. onCreate
 * reads the isCloseActivity extra before building views, because the header model depends on it.
 * initData then creates the tabs, the presenters and the header in one pass. The activity listens
 * on EventBus from onCreate to onDestroy and finishes on a true BoolHolder. When it is the only
 * activity on the stack, or was opened with isCloseActivity, the left header icon opens role
 * selection instead of going back.
 */
package com.brivenix.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.brivenix.R;
import com.brivenix.event.BoolHolder;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.view.NoScrollViewPager;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.common.view.viewpagerindicator.TabPageHeadIndicator;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;
import com.brivenix.framework.hybrid.utils.HeaderUtils;
import com.brivenix.presenter.LoginPresenter;
import com.brivenix.presenter.SmsLoginPresenter;
import com.brivenix.services.LoginService;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.adapter.TabHeadAdapter;
import com.brivenix.ui.fragment.login.LoginFragment;
import com.brivenix.ui.fragment.login.VerificationCodeLoginFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面 账号密码或者验证码登录
 */
public class LoginActivity extends HeaderActivity<GeneraHeadView> {
    /**
     * Static flag set true each time a LoginActivity is created, and again in onResume when
     * isCloseActivity is set; nothing here sets it back to false.
     */
    public static boolean isAppAlive;
    private GeneraHeadView login_header;
    private NoScrollViewPager viewPager;
    private TabPageHeadIndicator tabPageHeadIndicator;
    private FragmentPagerAdapter mAdapter;
    private LoginPresenter loginPresenter;
    private SmsLoginPresenter verificationCodePresenter;
    /**
     * Read from the intent in onCreate and false when the extra is absent; it drives both the
     * header model and the call to finishOtherActivities in onResume.
     */
    private boolean isCloseActivity;

    public static void start(Activity activity, String number) {
        ActivityNavigator.startActivity(activity, new Intent(activity, LoginActivity.class));
    }

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, LoginActivity.class));
    }

    /**
     * 重新传新建一个Activity替换老的登陆Activity
     *
     * @param activity
     * @param isCloseActivity
     */
    public static void start(Activity activity, boolean isCloseActivity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isCloseActivity", isCloseActivity);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing LoginActivity in the task
        // instead of stacking a second login screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityNavigator.startActivity(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are made anew with their presenters; restored ones would have none.
        super.onCreate(null);
        // Must run before initData, because createGeneraHeadModel reads isCloseActivity while the
        // header is built.
        if (getIntent() != null) {
            isCloseActivity = getIntent().getBooleanExtra("isCloseActivity", false);
        }
        initView();
        initData();
        // Paired with the unregister in onDestroy; without it, onRegisterFinishedEvent would never
        // be called.
        EventBus.getDefault().register(this);
        isAppAlive = true;
        // Stores true under user_login_info_open in the user_login_info preferences each time this
        // screen is created.
        SharedPreferencesUtil.setValue(LoginActivity.this, "user_login_info", "user_login_info_open", true);

    }

    private void initView() {
        login_header = (GeneraHeadView) findViewById(R.id.login_header);
        login_header.setStatusBarTintEnabled(true);
        login_header.setStatusBarTintColor(R.color.head_status_bg_color);

        viewPager = (NoScrollViewPager) findViewById(R.id.login_viewPager);
        tabPageHeadIndicator = (TabPageHeadIndicator) findViewById(R.id.tabhead_indicator);
    }

    private void initData() {
        // With only two tabs, a limit of 2 keeps both tab fragments in memory while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        // getLoginTabItems also builds the presenters and calls initHeader, so the header
        // is ready only after this line runs.
        mAdapter = new TabHeadAdapter(getSupportFragmentManager(), getLoginTabItems());
        viewPager.setAdapter(mAdapter);
        viewPager.setNoScroll(false);
        // Binds the indicator to the pager and starts on index 0, the password tab.
        tabPageHeadIndicator.setViewPager(viewPager, 0);
    }


    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        return null;
    }

    /**
     * Takes the password fragment so that the left header tap can ask that exact instance to show
     * role selection.
     */
    protected void initHeader(final LoginFragment loginFragment) {
        login_header.update(createGeneraHeadModel());
        login_header.setOnHeaderItemClickedListener(new HeadVVMContract.OnHeaderItemClickedListener() {
            @Override
            public void onHeaderItemClick(String key, View v, HeaderItemInfo headerInfo) {
                if (HeaderUtils.isLeftHeaderItem(key)) {
                    // When this is the only activity, finishing would leave no screen behind, so
                    // the left icon opens role selection on the password tab instead.
                    if (isOnlyLoginActivity()) {
                        loginFragment.checkShowRoleSelect(true);
                        // Both header taps report a string built from LoginFragment.data, the
                        // current time in milliseconds and an action suffix.
                        AppUiHelper.reportEvent(LoginFragment.data + System.currentTimeMillis() + ";;roleSelect");
                    } else {
                        finish();
                    }
                } else if (HeaderUtils.isRightHeaderItem(key)) {
                    RegisterActivity.start(LoginActivity.this);
                    AppUiHelper.reportEvent(LoginFragment.data + System.currentTimeMillis() + ";;register");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further event is delivered to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishedEvent(BoolHolder holder) {
        // Only a true value closes the login screen; a false event is ignored.
        if (holder.isValue()) {
            finish();
        }
    }

    private boolean isOnlyLoginActivity() {
        // True only when ActivityStack holds exactly one activity; an empty stack or one with two
        // or more activities gives false.
        if (ActivityStack.getInstance().getActivities().size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 只剩登录页或 isCloseActivity 时不显示返回键，左侧显示切换图标
     */
    private GeneraHeadModel createGeneraHeadModel() {
        // Example: opened with isCloseActivity true from a deeper screen, the stack still holds
        // several activities, yet the switch icon shows because the flag alone is enough.
        if (isOnlyLoginActivity() || isCloseActivity) {
            GeneraHeadModel headModel = new GeneraHeadModel()
                    .setBackIcon(false)
                    .setTitleTextRaw("登录")
                    .setRightText("注册")
                    .setLeftIcon("top_icon_qiehuan");
            return headModel;
        } else {
            GeneraHeadModel headModel = new GeneraHeadModel()
                    .setBackIcon(true)
                    .setTitleTextRaw("登录")
                    .setRightText("注册");
            return headModel;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while the flag is set and calls finishOtherActivities; the header
        // model chosen in onCreate is not rebuilt here.
        if (isCloseActivity) {
            ActivityStack.getInstance().finishOtherActivities();
            isAppAlive = true;
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.login_view_activity;
    }

    /***************************************账号密码/手机验证码********************************************/

    /**
     * 创建tab列表 账号密码/手机验证码
     *
     * @return
     */
    private List<TabHeadAdapter.TabHeadItem> getLoginTabItems() {
        // Add order fixes tab order: index 0 is password login and index 1 is SMS code login,
        // matching the start page given to the indicator.
        List<TabHeadAdapter.TabHeadItem> list = new ArrayList<>();
        LoginFragment loginFragment = LoginFragment.newInstance();
        VerificationCodeLoginFragment verificationCodeLoginFragment = VerificationCodeLoginFragment.newInstance();
        TabHeadAdapter.TabHeadItem tab1 = TabHeadAdapter.TabHeadItem.create(loginFragment, "密码登录");
        TabHeadAdapter.TabHeadItem tab2 = TabHeadAdapter.TabHeadItem.create(verificationCodeLoginFragment, "手机验证码登录");
        // Each presenter is constructed with its fragment as the view, and both are kept in
        // fields.
        loginPresenter = new LoginPresenter(loginFragment, LoginService.getInstance());
        verificationCodePresenter = new SmsLoginPresenter(verificationCodeLoginFragment, LoginService.getInstance());
        list.add(tab1);
        list.add(tab2);
        // The header is built here because the left-item listener needs this same LoginFragment
        // instance.
        initHeader(loginFragment);
        return list;
    }
}
