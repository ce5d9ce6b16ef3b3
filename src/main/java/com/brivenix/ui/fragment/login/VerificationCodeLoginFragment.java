/*
 * Shows login by mobile number and SMS code and acts as LoginContract's View. onClick sends code
 * requests and the login call to the presenter, which calls back for progress, errors, the resend
 * countdown and navigation to AreaActivity. Views live from onCreateView to onDestroyView, and the
 * presenter is held from setPresenter until onDestroy. Two CancelWatchers call editTextChange,
 * which enables the login button once both fields hold text.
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
import com.brivenix.common.utils.AppNavigator;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.CountDownButtonTimer;
import com.brivenix.common.view.CancelWatcher;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.presenter.contract.login.LoginContract;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.AreaActivity;

public class VerificationCodeLoginFragment extends BaseFragment implements CancelWatcher.EditTextContentChangeListener, LoginContract.View {
    private Unbinder unBinder;
    private CountDownButtonTimer countDownButtonTimer;

    public static VerificationCodeLoginFragment newInstance() {
        return new VerificationCodeLoginFragment();
    }

    public VerificationCodeLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's layout_ attributes are not applied
        // against container.
        View view = inflater.inflate(R.layout.verification_code_fragment_login, null);
        unBinder = ButterKnife.bind(this, view);
        // The watchers need the bound fields, so they are attached only after ButterKnife.bind.
        mMobileView.addTextChangedListener(new CancelWatcher(this, mCancelLoginPhoBtn, this));
        editText_code.addTextChangedListener(new CancelWatcher(this, mCancelCodeBtn, this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, and a second unbind would throw.
        unBinder.unbind();
        // The countdown ends with the view it counts on.
        if (countDownButtonTimer != null) {
            countDownButtonTimer.cancel();
        }
    }

    @Override
    public void toast(String msg) {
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
        // Errors go through toast, so a null message shows as "null", and focus then moves to the
        // field.
        toast(error);
        mMobileView.requestFocus();
    }

    @Override
    public void setPasswordError(String error) {
        // This screen's second field holds the code, so the contract's password error is reported
        // against editText_code.
        toast(error);
        editText_code.requestFocus();
    }

    @Override
    public void clearError() {
        mMobileView.setError(null);
        editText_code.setError(null);
    }

    @Override
    public void navigateToAreaActivity() {
        // Posted to the UI thread so it can be called from any thread. The hosting activity
        // finishes after AreaActivity starts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AreaActivity.start(VerificationCodeLoginFragment.this.getActivity(), AreaInfo.EMPTY, true);
                VerificationCodeLoginFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity.
        return isAdded();
    }

    private LoginContract.Presenter mPresenter;

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // mPresenter is dereferenced without a check, so setPresenter must have run before the
        // fragment is destroyed.
        mPresenter.destroy();
        mPresenter = null;
        super.onDestroy();
    }

    // Prefix of the reported click events on this screen
    public static String data = "android;;login;;click;;";

    @BindView(R.id.et_mobile)
    EditText mMobileView;
    @BindView(R.id.et_validate_code)
    EditText editText_code;
    @BindView(R.id.cancel_mobile_btn)
    ImageView mCancelLoginPhoBtn;
    @BindView(R.id.cancel_code_btn)
    ImageView mCancelCodeBtn;
    @BindView(R.id.textView_login)
    TextView textView_login;
    @BindView(R.id.tv_send_validate_code_request)
    TextView mTvSendValidateCodeRequest;

    @OnClick({R.id.tv_send_validate_code_request, R.id.relativeLayout_number,
            R.id.relativeLayout_pwd, R.id.textView_login})
    public void onClick(View v) {
        // relativeLayout_pwd clears the code field on this screen. Requesting a code reports no
        // event, unlike login.
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_send_validate_code_request:
                String mobile = mMobileView.getText().toString().trim();
                mPresenter.getValidateCode(mobile);
                break;
            case R.id.relativeLayout_number:
                mMobileView.setText("");
                break;
            case R.id.relativeLayout_pwd:
                editText_code.setText("");
                break;
            case R.id.textView_login:
                // clearTask runs before the login request. The request gets the trimmed mobile and
                // code, JwnAPI.getCodeLoginUrl() and false. The event reads
                // "android;;login;;click;;", then the millis, then ";;easyLogin".
                AppNavigator.ActivityNavigator.clearTask(getActivity());
                String codeLoginUrl = JwnAPI.getCodeLoginUrl();
                mPresenter.login(mMobileView.getText().toString().trim(), editText_code.getText().toString().trim(),
                        codeLoginUrl, false);
                AppUiHelper.reportEvent(data + System.currentTimeMillis() + ";;easyLogin");
                break;
        }
    }

    @Override
    public void editTextChange() {
        // The mobile is trimmed but the code is not. For example, a mobile of only spaces keeps
        // the button disabled, while a code of one space counts as filled.
        if (!TextUtils.isEmpty(mMobileView.getText().toString().trim()) && !TextUtils.isEmpty(editText_code.getText().toString())) {
            textView_login.setEnabled(true);
        } else {
            textView_login.setEnabled(false);
        }
    }

    @Override
    public void startValidateBtnWait() {
        // The timer gets 60 * 1000 = 60000 ms in total with a 1000 ms step and runs on the
        // send-code TextView; onDestroyView cancels it.
        countDownButtonTimer = new CountDownButtonTimer(mTvSendValidateCodeRequest, 60 * 1000, 1000);
        countDownButtonTimer.start();
    }
}
