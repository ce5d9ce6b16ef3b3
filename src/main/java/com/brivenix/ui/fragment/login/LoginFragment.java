/*
 * Runs the login screen: mobile and password fields with clear icons, a login button and a link to
 * password recovery. onCreateView binds the views, attaches text watchers that call
 * editTextChange, and may open a role-selection dialog when no user type is stored. Login clicks
 * pass the trimmed fields and the login URL to the presenter, which replies through the View
 * methods for errors, progress and navigation. onDestroyView unbinds the views, and onDestroy
 * releases the presenter if one was set.
 */
package com.brivenix.ui.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivenix.R;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.AppNavigator.ActivityNavigator;
import com.brivenix.common.utils.AppNavigator.ActivityStack;
import com.brivenix.common.view.CancelWatcher;
import com.brivenix.common.view.RoleSelectDialog;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.presenter.contract.login.LoginContract;
import com.brivenix.services.UserRole;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.AreaActivity;

public class LoginFragment extends BaseFragment implements CancelWatcher.EditTextContentChangeListener, LoginContract.View {


    private Unbinder unBinder;
    @BindView(R.id.et_mobile)
    EditText mMobileView;
    @BindView(R.id.et_password)
    EditText mPasswordView;
    @BindView(R.id.cancel_mobile_btn)
    ImageView mCancelLoginPhoBtn;
    @BindView(R.id.cancel_pwd_btn)
    ImageView mCancelPwdBtn;
    @BindView(R.id.textView_login)
    TextView textView_login;
    private LoginContract.Presenter mPresenter;
    /**
     * Event prefix; the login click appends epoch milliseconds and ;;commonLogin.
     */
    public static String data = "android;;login;;click;;";
    /**
     * Once set to true it is never reset, so every later checkShowRoleSelect call on this fragment
     * shows the dialog, even with forceShow false.
     */
    private boolean showModeSelect;

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        unBinder = ButterKnife.bind(this, view);
        // Watchers are attached right after binding, because these fields are null until bind
        // fills them.
        mMobileView.addTextChangedListener(new CancelWatcher(this, mCancelLoginPhoBtn, this));
        mPasswordView.addTextChangedListener(new CancelWatcher(this, mCancelPwdBtn, this));
        // With forceShow false, the dialog appears only if no user type is stored or an earlier
        // call already set showModeSelect.
        checkShowRoleSelect(false);
        return view;
    }

    public void checkShowRoleSelect(boolean forceShow) {
        if (TextUtils.isEmpty(UserRole.getInstance().getUserType())||forceShow) {
            showModeSelect = true;
        }
        if (showModeSelect) {
            RoleSelectDialog dialog = new RoleSelectDialog(getActivity(), false);
            dialog.setOnRoleSelectedListener(new RoleSelectDialog.OnRoleSelectedListener() {
                @Override
                public void onLandlordSelected(RoleSelectDialog dialog) {
                    dialog.dismiss();
                    UserRole.getInstance().setLandlord();
                }

                @Override
                public void onRenterSelected(RoleSelectDialog dialog) {
                    // Choosing renter records the role, opens AreaActivity with an empty area and
                    // finishes this activity, without logging in.
                    dialog.dismiss();
                    UserRole.getInstance().setTenant();
                    AreaActivity.start(getActivity(), AreaInfo.EMPTY,true);
                    getActivity().finish();
                }

                @Override
                public void onJwnVendorSelected(RoleSelectDialog dialog) {
                    dialog.dismiss();
                    UserRole.getInstance().setVendor();
                }

                @Override
                public void onCancel(RoleSelectDialog dialog) {
                    // Cancelling records no role and only shows a toast asking the user to choose
                    // one.
                    Toast.makeText(getActivity(),"请您选择角色",Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Both dialog texts are empty, unlike the find-password screen, which passes a loader
        // text.
        GlobalDialog.showDialog(getActivity(), "", "");
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public void setPhoneNumberError(String error) {
        toast(error);
        mMobileView.requestFocus();
    }

    @Override
    public void setPasswordError(String error) {
        toast(error);
        mPasswordView.requestFocus();
    }

    /**
     * The login screen has no validation-code button, so there is nothing to count down.
     */
    @Override
    public void startValidateBtnWait() {

    }

    @Override
    public void clearError() {
        mMobileView.setError(null);
        mPasswordView.setError(null);
    }

    @Override
    public void navigateToAreaActivity() {
        // Posted to the UI thread, so this method can be called from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AreaActivity is started only while ActivityStack is not empty; the current
                // activity is finished in either case.
                if (!ActivityStack.getInstance().isEmpty()) {
                    AreaActivity.start(getActivity(), AreaInfo.EMPTY,true);
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before setPresenter was called.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.relativeLayout_number, R.id.relativeLayout_pwd, R.id.textView_login, R.id.textView_findPassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeLayout_number:
                mMobileView.setText("");
                break;
            case R.id.relativeLayout_pwd:
                mPasswordView.setText("");
                break;
            case R.id.textView_login:
                // The task is cleared through ActivityNavigator before the login request is made.
                ActivityNavigator.clearTask(getActivity());
                String loginUrl = JwnAPI.getLoginUrl();
                // Both fields are trimmed, and the login URL is read from JwnAPI on each click.
                mPresenter.login(mMobileView.getText().toString().trim(),
                        mPasswordView.getText().toString().trim(), loginUrl,true);
                long time = System.currentTimeMillis();
                AppUiHelper.reportEvent(data + time + ";;commonLogin");
                break;
            case R.id.textView_findPassword:
                com.brivenix.ui.activity.login.FindPasswordActivity.start(getActivity());
                break;
        }
    }

    @Override
    public void editTextChange() {
        // Login is enabled when the trimmed mobile and the password are both non-empty; no length
        // rule applies, unlike the 11-character check on the find-password screen.
        if (!TextUtils.isEmpty(mMobileView.getText().toString().trim()) && !TextUtils.isEmpty(mPasswordView.getText().toString())) {
            textView_login.setEnabled(true);
        } else {
            textView_login.setEnabled(false);
        }
    }

}
