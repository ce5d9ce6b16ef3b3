package com.brivenix.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.brivenix.R;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.view.BusinessBottomBarView;
import com.brivenix.common.view.BusinessLinearLayoutView;
import com.brivenix.common.view.HomeBottomBarView;
import com.brivenix.common.view.HouseBottomBarView;
import com.brivenix.common.view.MongoliaLayerRelativeLayout;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.common.view.head.HeadFactory;
import com.brivenix.event.FlagHolder;
import com.brivenix.event.ToggleState;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.entity.WebPageInfo;
import com.brivenix.model.SettingRepository;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.presenter.FinancePresenter;
import com.brivenix.presenter.HomePresenter;
import com.brivenix.presenter.MsgPresenter;
import com.brivenix.presenter.RenterMinePresenter;
import com.brivenix.services.UserRole;
import com.brivenix.ui.activity.base.HeaderActivity;
import com.brivenix.ui.fragment.main.FinanceFragment;
import com.brivenix.ui.fragment.main.HomeFragment;
import com.brivenix.ui.fragment.main.MsgFragment;
import com.brivenix.ui.fragment.main.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部条按角色切换页面。租客、房东：首页、消息、我的（房东为财务）；商家：商家首页、消息、发布
 */
public class MainActivity extends HeaderActivity<GeneraHeadView> implements HomeBottomBarView.OnBottomBarClickListener,
        IYWConversationUnreadChangeListener {

    RelativeLayout relativeLayout_guiding;
    MongoliaLayerRelativeLayout mongoliaView;
    LinearLayout linearLayout_container;
    FrameLayout frameLayout_public;

    private Unbinder mUnbinder;
    private HomeBottomBarView mBottomBar;
    /**
     * The tabs by their bar tag, each made on its first selection.
     */
    private SparseArray<Fragment> mTabs = new SparseArray<>();
    private Fragment mCurrentTab;
    private IYWConversationService mConversationService;

    public static void start(Activity activity) {
        ActivityNavigator.startActivity(activity, new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are made anew with their presenters; restored ones would have none.
        super.onCreate(null);
        // Bound before initTabs, which adds views to linearLayout_container and
        // frameLayout_public.
        mUnbinder = ButterKnife.bind(this);
        // Registered before the manual call below. The null check in onImLoginStateChanged keeps a
        // later login event from adding the unread listener twice.
        EventBus.getDefault().register(this);
        initTabs();
        // Applies the current IM login state once by hand, since an event sent before registration
        // is not seen.
        onImLoginStateChanged(new FlagHolder(LoginSampleHelper.getInstance().isLoggedIn()));
        // 引导蒙层：未设置时显示
        SettingInfo guiding = getSettings().getSetting("switcher_name_guiding");
        // Shown when the setting is missing or its value is "true" in any case; any other value
        // hides it.
        relativeLayout_guiding.setVisibility(guiding == null || Boolean.valueOf(guiding.getValue()) ? View.VISIBLE : View.GONE);
        // Started from a system message notification: open the messages.
        if (SharedPreferencesUtil.getValue(this, "user_login_info", "user_login_has_message", false)) {
            // Cleared before the click, so one flag opens the messages only once.
            SharedPreferencesUtil.setValue(this, "user_login_info", "user_login_has_message", false);
            // Selects the messages tab the way a tap on the bar would.
            mBottomBar.linearLayout_message.performClick();
        }
    }

    private SettingRepository getSettings() {
        return SettingRepository.getInstance(SettingLocalDataSource.getInstance(this));
    }

    /**
     * The bar of the user's role; it selects its first tab as it is made.
     */
    private void initTabs() {
        // Only the vendor layout adds a view to frameLayout_public; onRoleChanged empties that
        // frame before calling this again.
        if (UserRole.getInstance().isVendor()) {
            mBottomBar = new BusinessBottomBarView(this, this);
            frameLayout_public.addView(new BusinessLinearLayoutView(this));
        } else {
            mBottomBar = new HouseBottomBarView(this, this);
        }
        // Added to the layout here, so this must run after views are bound.
        linearLayout_container.addView(mBottomBar);
        // Null on the first call from onCreate. After a role change, the new bar gets the current
        // unread count at once.
        if (mConversationService != null) {
            onUnreadChange();
        }
    }

    /**
     * Once IM is logged in, the messages tab's unread mark follows its unread count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginStateChanged(FlagHolder flagHolder) {
        // Only the first logged-in event acts. A false flag leaves the service and the listener as
        // they are.
        if (flagHolder.flag && mConversationService == null) {
            mConversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
            mConversationService.addTotalUnreadChangeListener(this);
            onUnreadChange();
        }
    }

    @Override
    public void onUnreadChange() {
        // mBottomBar is set in initTabs before any path that reaches here.
        mBottomBar.setUnreadCount(mConversationService.getAllUnreadCount());
    }

    @Override
    public void myOnClick(int tag) {
        // A bar of a finished screen can still hear a login change.
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The previous tab is hidden, not removed, so its view and state are kept for the next
        // switch.
        if (mCurrentTab != null) {
            transaction.hide(mCurrentTab);
        }
        mCurrentTab = mTabs.get(tag);
        // First selection: the tab is made, cached by tag and added. Later selections only show
        // it.
        if (mCurrentTab == null) {
            mCurrentTab = createTab(tag);
            mTabs.put(tag, mCurrentTab);
            transaction.add(R.id.main_content, mCurrentTab);
        } else {
            transaction.show(mCurrentTab);
        }
        // Lets a switch after onSaveInstanceState go through; saved state is dropped anyway, as
        // onCreate passes null.
        transaction.commitAllowingStateLoss();
    }

    private Fragment createTab(int tag) {
        // Read once for either web tab.
        String homeModule = JwnHybrid.getInstance().getHomeModuleId();
        switch (tag) {
            // Both bars' message tags map to the same kind of tab.
            case HomeBottomBarView.HOUSE_SELECT_CLICK_MESSAGE:
            case HomeBottomBarView.BUSINESS_SELECT_CLICK_MESSAGE:
                MsgFragment msgFragment = MsgFragment.newInstance();
                new MsgPresenter(msgFragment, this);
                return msgFragment;
            case HomeBottomBarView.HOUSE_SELECT_CLICK_MY:
                // A landlord's "my" slot is the wallet page; other non-vendor users get the user
                // page.
                if (UserRole.getInstance().isLandlord()) {
                    FinanceFragment financeFragment = FinanceFragment.newInstance(WebPageInfo.create(homeModule, "landlord-wallet.html"));
                    new FinancePresenter(financeFragment);
                    return financeFragment;
                }
                UserFragment userFragment = UserFragment.newInstance();
                // The presenter is only constructed here; this class keeps no reference to it.
                new RenterMinePresenter(userFragment);
                return userFragment;
            default:
                // 首页；商家的“我的”是商家首页
                HomeFragment homeFragment = HomeFragment.newInstance(WebPageInfo.create(homeModule, "entire-rent.html"));
                new HomePresenter(homeFragment);
                return homeFragment;
        }
    }

    /**
     * A new role: the bar, the tabs and the home header are made again for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleChanged(ToggleState toggleState) {
        // A disabled state changes nothing.
        if (toggleState.isEnabled()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Every cached tab is removed in one transaction, hidden ones too.
            for (int i = 0; i < mTabs.size(); i++) {
                transaction.remove(mTabs.valueAt(i));
            }
            transaction.commitAllowingStateLoss();
            // After the cache is emptied, the new bar's first selection creates fresh tabs for the
            // new role.
            mTabs.clear();
            mCurrentTab = null;
            linearLayout_container.removeView(mBottomBar);
            // Drops the vendor view, if any, before initTabs may add one again.
            frameLayout_public.removeAllViews();
            initTabs();
        }
    }

    /**
     * The guide's close, picture and "know" buttons: the guide is not shown again until the
     * setting turns it on.
     */
    public void onClick(View view) {
        relativeLayout_guiding.setVisibility(View.GONE);
        // Saved as "false", which the check in onCreate reads as hidden.
        getSettings().saveSetting(new SettingInfo("switcher_name_guiding", "false"));
    }

    @Override
    protected HeadFactory<GeneraHeadView> getHeadFactory() {
        // Each tab has its own header.
        return null;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event arrives while the views are being unbound.
        EventBus.getDefault().unregister(this);
        if (mConversationService != null) {
            // A listener was added only if IM login was seen.
            mConversationService.removeTotalUnreadChangeListener(this);
        }
        // Done after the listeners are gone, so no callback touches unbound views.
        mUnbinder.unbind();
        super.onDestroy();
    }
}
