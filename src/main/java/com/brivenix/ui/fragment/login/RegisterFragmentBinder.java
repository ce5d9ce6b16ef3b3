/*
 * Binds the registration fragment. The three input fields and their three clear icons are looked
 * up and stored on RegisterFragment. Six clickable views are wired to its onClick(View):
 * send-code, register, three clear areas and the privacy link. Each clickable view is also kept
 * here so unbind can detach its listener after the target's fields are cleared. Finally unbind
 * nulls target, which makes a repeat call throw.
 */
package com.brivenix.ui.fragment.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.brivenix.R;

public class RegisterFragmentBinder<T extends RegisterFragment>
        implements Unbinder {
    /**
     * Non-null from construction until unbind; the null check in unbind relies on this.
     */
    protected T target;
    /**
     * The send-code and register views are also target fields, but unbind nulls those first, so
     * these copies are what the listener removal uses.
     */
    private View sendCodeView;
    private View registerView;
    /**
     * The clear areas and the privacy link have no target field; these are their only references.
     */
    private View numberClearView;
    private View validateClearView;
    private View pwdClearView;
    private View privacyView;

    public RegisterFragmentBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws with the description string if the id is missing or the view has the
        // wrong type, so binding is all-or-nothing up to the first failure.
        target.mMobileView = finder.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobileView'", EditText.class);
        target.mValidateCodeView = finder.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mValidateCodeView'", EditText.class);
        target.mPasswordView = finder.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordView'", EditText.class);
        target.mCancelRegisterMobile = finder.findRequiredViewAsType(source, R.id.btn_cancel_register_mobile, "field 'mCancelRegisterMobile'", ImageView.class);
        target.mCancelValidatePwd = finder.findRequiredViewAsType(source, R.id.btn_cancel_validate_pwd, "field 'mCancelValidatePwd'", ImageView.class);
        target.mCancelPwd = finder.findRequiredViewAsType(source, R.id.btn_cancel_pwd, "field 'mCancelPwd'", ImageView.class);
        View view;
        // Looked up once as a View for the listener, then cast to TextView for the field.
        view = finder.findRequiredView(source, R.id.tv_send_validate_code_request, "field 'mTvSendValidateCodeRequest' and method 'onClick'");
        target.mTvSendValidateCodeRequest = finder.castView(view, R.id.tv_send_validate_code_request, "field 'mTvSendValidateCodeRequest'", TextView.class);
        sendCodeView = view;
        // Debounced, so a quick double tap on send-code forwards only once to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The register button feeds both mRegisterBtn, whose state setRegisterBtnEnable and
        // editTextChange change, and the register case of onClick.
        view = finder.findRequiredView(source, R.id.textView_register, "field 'mRegisterBtn' and method 'onClick'");
        target.mRegisterBtn = finder.castView(view, R.id.textView_register, "field 'mRegisterBtn'", TextView.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.relativeLayout_number, "method 'onClick'");
        numberClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.relativeLayout_validate, "method 'onClick'");
        validateClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.relativeLayout_pwd, "method 'onClick'");
        pwdClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The privacy link opens the agreement page through onClick's relativeLayout_user_privacy
        // case.
        view = finder.findRequiredView(source, R.id.relativeLayout_user_privacy, "method 'onClick'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local so the check and the clears below use the same reference.
        T t = target;

        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        t.mMobileView = null;
        t.mValidateCodeView = null;
        t.mPasswordView = null;
        t.mCancelRegisterMobile = null;
        t.mCancelValidatePwd = null;
        t.mCancelPwd = null;
        t.mTvSendValidateCodeRequest = null;
        t.mRegisterBtn = null;
        // Listeners are detached before the references are dropped, because each anonymous
        // listener captures target and would keep the fragment reachable from its view.
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        numberClearView.setOnClickListener(null);
        numberClearView = null;
        validateClearView.setOnClickListener(null);
        validateClearView = null;
        pwdClearView.setOnClickListener(null);
        pwdClearView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;

        // After this, unbind throws IllegalStateException on any further call.
        this.target = null;
    }
}
