/*
 * Shows the instant-messaging conversation list with login status hints and reacts to IM
 * connection events. Once IM login is ready, onResume or a FlagHolder event hands the layout
 * container to the shared MessageListManager, which fills and refreshes the rows; otherwise a
 * loading tip or a retry panel is shown. Unread changes update the launcher badge and refresh the
 * list on the main thread, and a disconnect with code -3 shows a dialog that logs out and
 * redirects. Listeners and the EventBus registration last from onCreate to onDestroy; bound views
 * last from onCreateView to onDestroyView.
 */
package com.brivenix.ui.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.mobileim.YWAccount;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.utility.UserContext;
import com.brivenix.R;
import com.brivenix.common.utils.AccountUtils;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.brivenix.common.view.JwnCommonDialog;
import com.brivenix.common.view.head.GeneraHeadModel;
import com.brivenix.common.view.head.GeneraHeadView;
import com.brivenix.event.FlagHolder;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.im.MessageListManager;
import com.brivenix.features.im.StateTitleHelper;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.presenter.contract.main.MsgContract;
import com.brivenix.services.LoginService;
import com.brivenix.ui.BaseFragment;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgFragment extends BaseFragment implements MsgContract.View {
    /**
     * Prefix of every reported event string; for example a successful login reports
     * "android;;MsgFragment:open;;", then the current millis, then ";;loginSuccess".
     */
    private final String data = "android;;MsgFragment:open;;";
    private JwnCommonDialog dialog;
    /**
     * Set when the kicked-offline dialog is shown, so repeated disconnects don't stack dialogs;
     * cleared once its confirm button is tapped.
     */
    private boolean isImDisconnect;
    /**
     * Stays null until IM is first found logged in; after that it holds the shared
     * MessageListManager instance.
     */
    private MessageListManager jwnMessageCoreControl;

    @BindView(R.id.im_linearLayout_container)
    LinearLayout linearLayoutContainer;
    @BindView(R.id.linearLayout_login_failed)
    LinearLayout linearLayout_failed;

    private IYWConnectionListener mConnectionListener;
    private YWAccount mIMCore;
    private IYWConversationService mConversationService;
    private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;
    private MsgContract.Presenter mMsgPresenter;


    private Unbinder mUnbinder;

    @BindView(R.id.msg_header)
    GeneraHeadView msgHeader;
    private StateTitleHelper titleHelper;
    @BindView(R.id.title_self_state)
    View titleSelfState;
    @BindView(R.id.tv_login_tip)
    TextView tvLoginTip;
    /**
     * Main-looper handler that moves unread callbacks onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MsgFragment() {
    }

    public static MsgFragment newInstance() {
        return new MsgFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Listeners are added here only if IM is already logged in; otherwise a true FlagHolder
        // event adds them later.
        initListeners(LoginSampleHelper.getInstance().isLoggedIn());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_msg, container, false);
        mUnbinder = ButterKnife.bind(this, convertView);

        msgHeader.update(new GeneraHeadModel().setTitleTextRaw("消息中心"));
        msgHeader.setStatusBarTintEnabled(true);
        msgHeader.setStatusBarTintColor(R.color.head_status_bg_color);
        // A view made again for a kept fragment takes over the manager's rows.
        if (jwnMessageCoreControl != null) {
            jwnMessageCoreControl.setContainer(linearLayoutContainer);
            jwnMessageCoreControl.attach(getActivity());
        }
        return convertView;
    }

    public void headViewGone() {
        if (msgHeader != null) {
            msgHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling the listener by hand updates the badge and the list at once instead of waiting
        // for the next unread change.
        if (mConversationUnreadChangeListener != null) {
            mConversationUnreadChangeListener.onUnreadChange();
        }
        // Checked again on each resume because the login state may have changed while the fragment
        // was not resumed.
        checkInitConversationFragment();
    }

    private void checkInitConversationFragment() {
        // There are three outcomes. While logging in, only the tip shows. When logged in with a
        // kit, both hints are hidden and the list is set up or refreshed. In every other case the
        // retry panel shows.
        if (LoginSampleHelper.isLoggingIn) {
            setLoginStateHint(View.VISIBLE, View.GONE);
        } else if (LoginSampleHelper.getInstance().isLoggedIn() && LoginSampleHelper.getInstance().getIMKit() != null) {
            // Setup runs only the first time; later resumes just refresh the existing manager.
            if (jwnMessageCoreControl == null) {
                setLoginStateHint(View.GONE, View.GONE);
                jwnMessageCoreControl = MessageListManager.getInstance();
                jwnMessageCoreControl.setContainer(linearLayoutContainer);
                jwnMessageCoreControl.setUpdateEnabled(true);
                jwnMessageCoreControl.attach(getActivity());
                getStateTitleHelper();
                AppUiHelper.reportEvent(data + System.currentTimeMillis() + ";;checkInitConversationFragment");
            } else {
                jwnMessageCoreControl.refreshConversations();
            }
        } else {
            setLoginStateHint(View.GONE, View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLoginStateChangedMsgEvent(FlagHolder flagHolder) {
        // A true flag means IM login succeeded; false shows the retry panel and reports a failure.
        if (flagHolder.flag) {
            initListeners(flagHolder.flag);
            // Without a view the next onResume shows the list.
            if (getView() == null) {
                return;
            }
            setLoginStateHint(View.GONE, View.GONE);
            // Guarded the same way as checkInitConversationFragment, so the manager is set up once
            // whichever path gets there first.
            if (jwnMessageCoreControl == null) {
                jwnMessageCoreControl = MessageListManager.getInstance();
                jwnMessageCoreControl.setContainer(linearLayoutContainer);
                jwnMessageCoreControl.setUpdateEnabled(true);
                jwnMessageCoreControl.attach(getActivity());
            }
            getStateTitleHelper();
            AppUiHelper.reportEvent(data + System.currentTimeMillis() + ";;loginSuccess");
            return;
        }
        setLoginStateHint(View.GONE, View.VISIBLE);
        AppUiHelper.reportEvent(data + System.currentTimeMillis() + ";;loginFailed");
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before pending list updates are cancelled; the manager's container
        // points at the old layout until onCreateView gives it the new one.
        mUnbinder.unbind();
        if (jwnMessageCoreControl != null) {
            jwnMessageCoreControl.cancelPendingUpdates();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both must be set for the removal. Nulling the service afterwards makes any runnable
        // still queued on the handler skip its update.
        if ((mConversationService != null) && (mConversationUnreadChangeListener != null)) {
            mConversationService.removeTotalUnreadChangeListener(mConversationUnreadChangeListener);
            mConversationService = null;
            mConversationUnreadChangeListener = null;
        }

        // mIMCore is set only by addConnectionListener, so it is non-null just when a connection
        // listener was added.
        if (mIMCore != null) {
            mIMCore.removeConnectionListener(mConnectionListener);
        }
        EventBus.getDefault().unregister(this);
        if (titleHelper != null) {
            titleHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        // Shows a global dialog with an empty title and the loading string.
        GlobalDialog.showDialog(getActivity(), "", getString(R.string.loading));
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public void onError(String errMsg) {
        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(MsgContract.Presenter presenter) {
        mMsgPresenter = presenter;
    }

    @OnClick({2131559221, 2131559220})
    public void onClick(View view) {
        // Only the retry view acts; any other clicked id falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.textView_retry:
                // Shows the loading tip while login runs again; only a failure changes the hint
                // from the callback, since its success branch is empty.
                setLoginStateHint(View.VISIBLE, View.GONE);
                imLogin();
                return;
            default:
                return;
        }
    }

    private void initListeners(boolean isLogged) {
        // With isLogged false nothing is registered, and the null checks in onDestroy then skip
        // the removal.
        if (isLogged) {
            initConversationServiceAndListener();
            addConnectionListener();
        }
    }

    private void initConversationServiceAndListener() {
        // Needs the IM kit from LoginSampleHelper, which is why this runs only once login is
        // reported.
        mConversationService = LoginSampleHelper.getInstance().getIMKit().getConversationService();
        mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
            public void onUnreadChange() {
                mHandler.post(new Runnable() {
                    public void run() {
                        YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
                        if ((mIMKit != null) && (mConversationService != null)) {
                            // The badge shows the service's total unread count, and the list is
                            // refreshed only if the manager was already set up.
                            mIMKit.setShortcutBadger(mConversationService.getAllUnreadCount());
                            if (jwnMessageCoreControl != null) {
                                jwnMessageCoreControl.refreshConversations();
                            }
                        }
                    }
                });
            }
        };
        mConversationService.addTotalUnreadChangeListener(mConversationUnreadChangeListener);
    }

    private void addConnectionListener() {
        mConnectionListener = new IYWConnectionListener() {
            public void onReConnected() {
            }

            public void onReConnecting() {
            }

            public void onDisconnect(int code, String info) {
                // -3: the account was logged in on another device
                if (code == -3) {
                    Logger.t(TAG).i("聊天被踢下线,%s", info);
                    // Shows one dialog per disconnect until the user confirms it.
                    if (!isImDisconnect) {
                        isImDisconnect = true;
                        // The dialog is attached to the top activity from ActivityStack, not to
                        // this fragment's activity.
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        createDisconnectDialog(activity);
                    }
                }
            }
        };
        mIMCore = LoginSampleHelper.getInstance().getIMKit().getIMCore();
        mIMCore.addConnectionListener(mConnectionListener);
    }

    private void createDisconnectDialog(Activity activity) {
        // A null or finishing activity gets no dialog.
        if ((activity != null) && (!activity.isFinishing())) {
            dialog = AppUiHelper.showConfirmDialog(activity,
                    "您的帐号已在其他设备上登录，如非本人登录，请注意账号安全。",
                    "确定",
                    null,
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // Both outcomes of the logout close the dialog and redirect; only
                            // success also clears the list rows.
                            LoginService.getInstance().logout(new LoginService.Callback() {
                                public void onSuccess() {
                                    if (jwnMessageCoreControl != null) {
                                        jwnMessageCoreControl.resetConversations();
                                    }
                                    closeDialog();
                                    AccountUtils.logoutAndRedirect();
                                }

                                public void onError(int errCode, String msg) {
                                    closeDialog();
                                    AccountUtils.logoutAndRedirect();
                                }
                            });
                            // Cleared right after logout starts, before its callback runs, so a
                            // later disconnect can show the dialog again.
                            isImDisconnect = false;
                        }
                    },
                    null, false);
        }
    }

    private void closeDialog() {
        // dialog is nulled only when it was showing and has been dismissed.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void imLogin() {
        LoginSampleHelper.getInstance().login2(LoginService.getInstance().getCurrentUser(), new LoginSampleHelper.Callback() {
            public void onSuccess() {
            }

            public void onError(int errCode, String info) {
                setLoginStateHint(View.GONE, View.VISIBLE);
            }
        });
    }

    private void setLoginStateHint(int loadingProgressVisibility, int failedVisibility) {
        // The views are unbound outside onCreateView..onDestroyView, and onResume sets them anew.
        if (tvLoginTip == null) {
            return;
        }
        tvLoginTip.setVisibility(loadingProgressVisibility);
        linearLayout_failed.setVisibility(failedVisibility);
    }

    private StateTitleHelper getStateTitleHelper() {
        // Created once, and only after the IM kit exists; later calls return the same helper,
        // which onDestroy releases.
        if ((this.titleHelper == null) && (LoginSampleHelper.getInstance().getIMKit() != null)) {
            UserContext userContext = LoginSampleHelper.getInstance().getIMKit().getUserContext();
            this.titleHelper = new StateTitleHelper(userContext, this.titleSelfState, getActivity());
        }
        return this.titleHelper;
    }

}
