/*
 * Runs the find-password screen: mobile, validation-code and new-password fields, each with a
 * clear icon, plus send-code and confirm buttons. onCreateView binds the views, onActivityCreated
 * attaches text watchers, and each text change calls editTextChange to enable or disable confirm.
 * Clicks pass the trimmed field values to the presenter and log an event. The presenter replies
 * through the View methods for errors, progress, the resend countdown and leaving the screen.
 */
package com.brivenix.ui.fragment.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivenix.R;
import com.brivenix.common.utils.AppUiHelper;
import com.brivenix.common.utils.CountDownButtonTimer;
import com.brivenix.common.view.CancelWatcher;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.presenter.contract.login.FindPasswordContract;
import com.brivenix.ui.BaseFragment;

public class FindPasswordFragment extends BaseFragment implements CancelWatcher.EditTextContentChangeListener, FindPasswordContract.View {

    private Unbinder unBinder;
    /**
     * Null until startValidateBtnWait runs; each run replaces it with a fresh timer.
     */
    private CountDownButtonTimer countDownButtonTimer;
    @BindView(R.id.et_mobile)
    EditText mMobileView;
    @BindView(R.id.et_validate_code)
    EditText mValidateCodeView;
    @BindView(R.id.et_password)
    EditText mPasswordView;
    @BindView(R.id.tv_send_validate_code_request)
    TextView mTvSendValidateCodeRequest;
    @BindView(R.id.btn_cancel_pwd)
    ImageView mCancelPwd;
    @BindView(R.id.btn_cancel_validate_pwd)
    ImageView mCancelValidatePwd;
    @BindView(R.id.btn_cancel_register_mobile)
    ImageView mCancelRegisterMobile;
    @BindView(R.id.textView_confirm)
    TextView mConfirmBtn;

    private FindPasswordContract.Presenter mPresenter;

    /**
     * Event prefix; each click appends the current epoch milliseconds and a ;;-separated action
     * name, as in prefix + millis + ;;validateCode.
     */
    public static final String findPasswordData = "android;;findPassword;;click;;";

    public FindPasswordFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView has bound these fields. Each watcher gets this
        // fragment, whose editTextChange re-checks the confirm button, and the clear icon for its
        // field.
        mMobileView.addTextChangedListener(new CancelWatcher(this,mCancelRegisterMobile,this));
        mValidateCodeView.addTextChangedListener(new CancelWatcher(this,mCancelValidatePwd,this));
        mPasswordView.addTextChangedListener(new CancelWatcher(this,mCancelPwd,this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // With a null parent, layout_ attributes on the inflated root are not applied.
        View view = inflater.inflate(R.layout.find_password, null);
        unBinder = butterknife.ButterKnife.bind(this, view);
        return view;
    }

    public static FindPasswordFragment newInstance() {
        return new FindPasswordFragment();
    }

    @Override
    public void toast(String msg) {
        // Concatenating with an empty string turns a null msg into the text null.
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(String loaderText) {
        GlobalDialog.showDialog(getActivity(),"",loaderText);
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public void navigateToLoginActivity() {
        // Finishing the hosting activity returns to whatever activity lies beneath it.
        getActivity().finish();
    }

    @Override
    public void setPresenter(@NonNull FindPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Reports true only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void setPhoneNumberError(String error) {
        Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
        mMobileView.requestFocus();
    }

    @Override
    public void setPasswordError(String error) {
        Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
        mPasswordView.requestFocus();
    }

    @Override
    public void setValidateCodeError(String error) {
        Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
        mValidateCodeView.requestFocus();
    }

    @Override
    public void startValidateBtnWait() {
        // Each call builds and starts a new timer on the send-code text view with the arguments
        // 60000 and 1000, replacing the reference to any earlier timer.
        countDownButtonTimer = new CountDownButtonTimer(mTvSendValidateCodeRequest, 60000, 1000);
        countDownButtonTimer.start();
    }

    @Override
    public void setConfirmBtnEnable(boolean enabled) {
        mConfirmBtn.setEnabled(enabled);
        // Unlike editTextChange, this also switches the background between the yellow and gray
        // shapes to match the enabled state.
        mConfirmBtn.setBackgroundResource(enabled?R.drawable.round_conner_btn_select_shape_yellow:R.drawable.round_conner_btn_select_shape_gray);
    }

    @Override
    public void clearError() {
        // Only the mobile and password errors are cleared; the validation-code field's error is
        // left unchanged.
        mMobileView.setError(null);
        mPasswordView.setError(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
        // The countdown ends with the view it counts on.
        if (countDownButtonTimer != null) {
            countDownButtonTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class's teardown, and the reference is dropped
        // afterward.
        mPresenter.destroy();
        mPresenter = null;
        super.onDestroy();
    }

    @OnClick({R.id.relativeLayout_number, R.id.relativeLayout_validate,R.id.relativeLayout_pwd,R.id.textView_confirm,R.id.tv_send_validate_code_request})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_validate_code_request:

                // Sending a code does not depend on the confirm-button check, so the mobile here
                // may be of any length.
                String mobile = mMobileView.getText().toString().trim();
                mPresenter.getValidateCode(mobile);
                long time = System.currentTimeMillis();
                AppUiHelper.reportEvent(findPasswordData+time+";;validateCode");
                break;
            // Tapping a field's row clears that field, which fires its watcher and so disables
            // confirm.
            case R.id.relativeLayout_number:
                mMobileView.setText("");
                break;
            case R.id.relativeLayout_validate:
                mValidateCodeView.setText("");
                break;
            case R.id.relativeLayout_pwd:
                mPasswordView.setText("");
                break;
            case R.id.textView_confirm://确定修改
                // All three values are trimmed before the presenter gets them, and the event is
                // logged after that call returns.
                String number = mMobileView.getText().toString().trim();
                String validateCode = mValidateCodeView.getText().toString().trim();
                String pwd = mPasswordView.getText().toString().trim();
                mPresenter.findPassword(number,validateCode,pwd);
                long time2 = System.currentTimeMillis();
                AppUiHelper.reportEvent(findPasswordData+time2+";;findPassword");
                break;
        }
    }

    @Override
    public void editTextChange() {
        // Confirm is enabled only when the trimmed mobile has exactly 11 characters and both other
        // fields are non-empty; a 10-character mobile keeps it disabled whatever the other fields
        // hold.
        if (mMobileView.getText().toString().trim().length() == 11 && !TextUtils.isEmpty(mPasswordView.getText().toString()) && !TextUtils.isEmpty(mValidateCodeView.getText().toString())) {
            mConfirmBtn.setEnabled(true);
        } else {
            mConfirmBtn.setEnabled(false);
        }
    }
}
