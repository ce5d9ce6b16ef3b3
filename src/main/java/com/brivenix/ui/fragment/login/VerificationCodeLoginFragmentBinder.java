/*
 * Binds the views and clicks of a verification-code login fragment. The constructor looks up each
 * required view through the Finder and stores it on the target. It routes clicks on four views to
 * the target's onClick through debouncing listeners, and keeps each of those views here so unbind
 * can detach its listener. unbind nulls the target's view fields, removes the listeners and drops
 * the target, so a second call throws.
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

public class VerificationCodeLoginFragmentBinder<T extends VerificationCodeLoginFragment> implements Unbinder {
  /**
   * Set to null at the end of unbind; a null value here is how a repeated unbind is detected.
   */
  protected T target;

  private View sendCodeView;

  private View numberLayoutView;

  private View loginView;

  private View pwdLayoutView;

  public VerificationCodeLoginFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mMobileView = finder.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobileView'", EditText.class);
    target.editText_code = finder.findRequiredViewAsType(source, R.id.et_validate_code, "field 'editText_code'", EditText.class);
    // Looked up as a plain View first, so the same instance can be cast into the target field and
    // also receive the click listener.
    view = finder.findRequiredView(source, R.id.tv_send_validate_code_request, "field 'mTvSendValidateCodeRequest' and method 'onClick'");
    target.mTvSendValidateCodeRequest = finder.castView(view, R.id.tv_send_validate_code_request, "field 'mTvSendValidateCodeRequest'", TextView.class);
    sendCodeView = view;
    // Each listener captures the target and calls its single onClick, which tells the sources
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCancelLoginPhoBtn = finder.findRequiredViewAsType(source, R.id.cancel_mobile_btn, "field 'mCancelLoginPhoBtn'", ImageView.class);
    target.mCancelCodeBtn = finder.findRequiredViewAsType(source, R.id.cancel_code_btn, "field 'mCancelCodeBtn'", ImageView.class);
    view = finder.findRequiredView(source, R.id.textView_login, "field 'textView_login' and method 'onClick'");
    target.textView_login = finder.castView(view, R.id.textView_login, "field 'textView_login'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two layout rows are bound only for their clicks; no target field receives them, so this
    // binder is the only holder of these references.
    view = finder.findRequiredView(source, R.id.relativeLayout_number, "method 'onClick'");
    numberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_pwd, "method 'onClick'");
    pwdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMobileView = null;
    target.editText_code = null;
    target.mTvSendValidateCodeRequest = null;
    target.mCancelLoginPhoBtn = null;
    target.mCancelCodeBtn = null;
    target.textView_login = null;

    // Removing each listener before dropping the view stops the view from keeping the anonymous
    // listener, and through it the target, reachable.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    numberLayoutView.setOnClickListener(null);
    numberLayoutView = null;
    pwdLayoutView.setOnClickListener(null);
    pwdLayoutView = null;

    this.target = null;
  }
}
