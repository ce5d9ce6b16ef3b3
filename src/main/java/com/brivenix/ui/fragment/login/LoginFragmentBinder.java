/*
 * Binds the password-login fragment. The mobile and password fields and their two clear icons are
 * looked up and stored on the target. Four clickable views (the login button, the two clear areas
 * and the find-password link) each forward taps to the target's onClick(View). unbind clears the
 * target's fields, detaches the four listeners through the references kept here, and nulls target
 * so a second call throws.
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

public class LoginFragmentBinder<T extends LoginFragment> implements Unbinder {
    protected T target;
    /**
     * Only the login button also becomes a target field; the other three clickable views can be
     * reached only through these fields.
     */
    private View loginView;
    private View numberClearView;
    private View pwdClearView;
    private View findPasswordView;

    public LoginFragmentBinder(final T target, Finder finder, Object source) {
        this.target = target;

        target.mMobileView = finder.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobileView'", EditText.class);
        target.mPasswordView = finder.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordView'", EditText.class);
        target.mCancelLoginPhoBtn = finder.findRequiredViewAsType(source, R.id.cancel_mobile_btn, "field 'mCancelLoginPhoBtn'", ImageView.class);
        target.mCancelPwdBtn = finder.findRequiredViewAsType(source, R.id.cancel_pwd_btn, "field 'mCancelPwdBtn'", ImageView.class);
        View view;
        // One lookup serves both the listener and the field. The view is fetched as a plain View
        // and then cast, and the cast fails with the description if the view is not a TextView.
        view = finder.findRequiredView(source, R.id.textView_login, "field 'textView_login' and method 'onClick'");
        target.textView_login = finder.castView(view, R.id.textView_login, "field 'textView_login'", TextView.class);
        loginView = view;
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
        view = finder.findRequiredView(source, R.id.relativeLayout_pwd, "method 'onClick'");
        pwdClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The find-password link and both clear areas share the login button's onClick, so the
        // target has to dispatch on v.getId().
        view = finder.findRequiredView(source, R.id.textView_findPassword, "method 'onClick'");
        findPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws here instead of running the clears below.
        T t = target;

        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        t.mMobileView = null;
        t.mPasswordView = null;
        t.mCancelLoginPhoBtn = null;
        t.mCancelPwdBtn = null;
        t.textView_login = null;
        loginView.setOnClickListener(null);
        loginView = null;
        numberClearView.setOnClickListener(null);
        numberClearView = null;
        pwdClearView.setOnClickListener(null);
        pwdClearView = null;
        findPasswordView.setOnClickListener(null);
        findPasswordView = null;

        this.target = null;
    }
}
