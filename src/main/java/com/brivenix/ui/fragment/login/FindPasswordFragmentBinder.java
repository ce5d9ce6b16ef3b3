/*
 * Binds the find-password fragment's views and clicks. The constructor looks up each required view
 * by id, stores it in the target's field, and routes five clickable views to the target's single
 * onClick(View). Those five views are also kept in this binder's own fields, because unbind clears
 * the target's fields first and still needs the views to remove their listeners. One instance
 * covers one bind/unbind cycle: unbind nulls target, and a second unbind then throws.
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

public class FindPasswordFragmentBinder<T extends FindPasswordFragment>
        implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; unbind treats null here as proof that the
     * bindings are already gone.
     */
    protected T target;
    /**
     * The target also holds this view in mTvSendValidateCodeRequest, but unbind nulls that field
     * before detaching the listener, so this copy is needed.
     */
    private View sendCodeView;
    private View confirmView;
    private View numberClearView;
    private View validateClearView;
    private View pwdClearView;

    public FindPasswordFragmentBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mMobileView = finder.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobileView'", EditText.class);
        target.mValidateCodeView = finder.findRequiredViewAsType(source, R.id.et_validate_code, "field 'mValidateCodeView'", EditText.class);
        target.mPasswordView = finder.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordView'", EditText.class);
        target.mCancelRegisterMobile = finder.findRequiredViewAsType(source, R.id.btn_cancel_register_mobile, "field 'mCancelRegisterMobile'", ImageView.class);
        target.mCancelValidatePwd = finder.findRequiredViewAsType(source, R.id.btn_cancel_validate_pwd, "field 'mCancelValidatePwd'", ImageView.class);
        target.mCancelPwd = finder.findRequiredViewAsType(source, R.id.btn_cancel_pwd, "field 'mCancelPwd'", ImageView.class);
        // findRequiredView fails with an error naming the description string when the id is
        // missing from source. A layout lacking any of these ids therefore cannot be bound.
        View view;
        view = finder.findRequiredView(source, R.id.tv_send_validate_code_request, "field 'mTvSendValidateCodeRequest' and method 'onClick'");
        target.mTvSendValidateCodeRequest = finder.castView(view, R.id.tv_send_validate_code_request, "field 'mTvSendValidateCodeRequest'", TextView.class);
        sendCodeView = view;
        // The debouncing listener drops quick repeat taps, so one tap reaches target.onClick once.
        // Since all five views share that method, it must tell them apart by v.getId().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.textView_confirm, "field 'mConfirmBtn' and method 'onClick'");

        target.mConfirmBtn = finder.castView(view, R.id.textView_confirm, "field 'mConfirmBtn'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The three clear areas get only a listener and no target field, so these private fields
        // are the only references to them.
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
    }

    @Override
    public void unbind() {
        // Copied into a local first so the null check and the clears below work on the same
        // reference.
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
        t.mConfirmBtn = null;
        // Each listener is removed before its reference is dropped. The anonymous listeners
        // capture target, so a view left holding one would keep the fragment reachable.
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        numberClearView.setOnClickListener(null);
        numberClearView = null;
        validateClearView.setOnClickListener(null);
        validateClearView = null;
        pwdClearView.setOnClickListener(null);
        pwdClearView = null;

        // Done last; a repeat call now hits the check above and throws IllegalStateException.
        this.target = null;
    }
}
