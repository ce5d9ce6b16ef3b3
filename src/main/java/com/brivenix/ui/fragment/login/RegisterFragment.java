/*
 * Shows the phone registration form and acts as the View side of RegisterContract. Taps go through
 * onClick to the presenter, which requests a code or registers. The presenter calls back to show
 * progress, report field errors, toggle the register button, start the resend countdown or move on
 * to AreaActivity. Views live from onCreateView to onDestroyView, while the presenter set through
 * setPresenter is held until onDestroy. Each text field has a CancelWatcher that calls
 * editTextChange to decide whether registration can be submitted. Taps are also reported through
 * AppUiHelper as a shared prefix plus a timestamp.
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
import com.brivenix.common.utils.CountDownButtonTimer;
import com.brivenix.common.view.CancelWatcher;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.presenter.contract.login.RegisterContract;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.WebActivity;

public class RegisterFragment extends BaseFragment implements CancelWatcher.EditTextContentChangeListener,
        RegisterContract.View {
    private Unbinder unBinder;
    /**
     * Created only when the presenter asks for the wait, and stays null if no code was ever
     * requested, hence the check in onDestroyView.
     */
    private CountDownButtonTimer countDownButtonTimer;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    public RegisterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied against container.
        View view = inflater.inflate(R.layout.fragment_register, null);
        // Binding fills every @BindView field below; the watcher calls must follow it, or the
        // fields would still be null.
        unBinder = ButterKnife.bind(this, view);
        // Each watcher pairs a field with its clear icon and reports back to this fragment's
        // editTextChange.
        mMobileView.addTextChangedListener(new CancelWatcher(this, mCancelRegisterMobile, this));
        mValidateCodeView.addTextChangedListener(new CancelWatcher(this, mCancelValidatePwd, this));
        mPasswordView.addTextChangedListener(new CancelWatcher(this, mCancelPwd, this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound view fields and throws if run twice, so no view field may be used
        // after this line.
        unBinder.unbind();
        // The countdown ends with the view it counts on.
        if (countDownButtonTimer != null) {
            countDownButtonTimer.cancel();
        }
    }

    @Override
    public void toast(String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it reaches makeText.
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        GlobalDialog.showDialog(getActivity(), "", "");
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public void setPhoneNumberError(String error) {
        // Field errors appear as long toasts rather than EditText errors, and focus moves to the
        // field concerned.
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        mMobileView.requestFocus();
    }

    @Override
    public void setPasswordError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        mPasswordView.requestFocus();
    }

    @Override
    public void setValidateCodeError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        mValidateCodeView.requestFocus();
    }

    @Override
    public void startValidateBtnWait() {
        // The timer gets 60 * 1000 = 60000 ms in total with a 1000 ms step and drives
        // mTvSendValidateCodeRequest.
        countDownButtonTimer = new CountDownButtonTimer(mTvSendValidateCodeRequest, 60 * 1000, 1000);
        countDownButtonTimer.start();
    }

    @Override
    public void setRegisterBtnEnable(boolean b) {
        // Unlike editTextChange, which only flips enabled, this also swaps the background: the
        // yellow shape when enabled, the gray shape when not.
        mRegisterBtn.setEnabled(b);
        if (b) {
            mRegisterBtn.setBackgroundResource(R.drawable.round_conner_btn_select_shape_yellow);
        } else {
            mRegisterBtn.setBackgroundResource(R.drawable.round_conner_btn_select_shape_gray);
        }
    }

    @Override
    public void clearError() {
        mMobileView.setError(null);
        mPasswordView.setError(null);
    }

    @Override
    public void navigateToAreaActivity() {
        // runOnUiThread lets this be called from any thread. The activity finishes after starting
        // AreaActivity with AreaInfo.EMPTY and true, so this screen does not stay behind it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AreaActivity.start(RegisterFragment.this.getActivity(), AreaInfo.EMPTY, true);
                RegisterFragment.this.getActivity().finish();
            }
        });
    }

    @BindView(R.id.et_mobile) EditText mMobileView;
    @BindView(R.id.et_validate_code) EditText mValidateCodeView;
    @BindView(R.id.et_password) EditText mPasswordView;
    @BindView(R.id.btn_cancel_register_mobile) ImageView mCancelRegisterMobile;
    @BindView(R.id.btn_cancel_validate_pwd) ImageView mCancelValidatePwd;
    @BindView(R.id.btn_cancel_pwd) ImageView mCancelPwd;

    @BindView(R.id.tv_send_validate_code_request)
    TextView mTvSendValidateCodeRequest;
    @BindView(R.id.textView_register)
    TextView mRegisterBtn;

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    private RegisterContract.Presenter mPresenter;

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // The null check and the reset mean that a second onDestroy, or one with no presenter set,
        // makes no presenter call.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

        super.onDestroy();
    }

    // Prefix of the reported click events on this screen
    public static final String registerData = "android;;register;;click;;";

    /**
     * These six ids are the same six views that RegisterFragmentBinder wires to this method.
     */
    @OnClick({R.id.tv_send_validate_code_request, R.id.relativeLayout_number,
            R.id.relativeLayout_validate, R.id.relativeLayout_pwd,
            R.id.textView_register, R.id.relativeLayout_user_privacy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_validate_code_request:
                // The trimmed mobile is passed on without checks here. The reported event reads
                // "android;;register;;click;;", then the current millis, then ";;validateCode".
                String mobile = mMobileView.getText().toString().trim();
                mPresenter.getValidateCode(mobile);
                AppUiHelper.reportEvent(registerData + System.currentTimeMillis() + ";;validateCode");
                break;
            case R.id.relativeLayout_number:
                mMobileView.setText("");
                break;
            case R.id.relativeLayout_validate:
                mValidateCodeView.setText("");
                break;
            case R.id.relativeLayout_pwd:
                mPasswordView.setText("");
                break;
            case R.id.textView_register:
                // All three values are trimmed before sending, so spaces at either end of the
                // password are dropped.
                String registerMobile = mMobileView.getText().toString().trim();
                String vcCode = mValidateCodeView.getText().toString().trim();
                String pwd = mPasswordView.getText().toString().trim();
                mPresenter.register(registerMobile, vcCode, pwd);
                AppUiHelper.reportEvent(registerData + System.currentTimeMillis() + ";;register");
                break;
            case R.id.relativeLayout_user_privacy:
                // The agreement URL is JwnAPI.rootUrl plus a fixed path, opened in WebActivity
                // under the home module id with a fixed title.
                String url = JwnAPI.rootUrl + "/jwn/user-privacy-agreement.html";
                WebActivity.startWeb(getActivity(), url, JwnHybrid.getInstance().getHomeModuleId(), "用户协议");
                AppUiHelper.reportEvent(registerData + System.currentTimeMillis() + ";;registerAgreement");
                break;
        }
    }

    @Override
    public void editTextChange() {
        // The button is enabled only when the trimmed mobile is exactly 11 characters and the
        // password and code are non-empty. For example, a 10-character mobile with both other
        // fields filled keeps it disabled. The password and code are checked untrimmed, so a
        // single space counts as filled.
        String registerMobile = mMobileView.getText().toString().trim();
        if (registerMobile.length() == 11 && !TextUtils.isEmpty(mPasswordView.getText().toString())
                && !TextUtils.isEmpty(mValidateCodeView.getText().toString())) {
            mRegisterBtn.setEnabled(true);
        } else {
            mRegisterBtn.setEnabled(false);
        }
    }
}
